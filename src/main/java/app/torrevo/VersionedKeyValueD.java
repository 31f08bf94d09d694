/*
 * Keeps an int version and a ByteString keyValue in an immutable protobuf-lite message; getters
 * are public, while only the nested Builder can set either value. Messages are either decoded by
 * parseFrom or built from newBuilder, both rooted in DEFAULT_INSTANCE, which the static block
 * creates. The runtime uses dynamicMethod to obtain fresh instances, builders, the field layout
 * and a single parser created on first request.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class VersionedKeyValueD extends GeneratedMessageLite
    implements
      MessageLiteOrBuilder {
  private VersionedKeyValueD() {
    // Without this, keyValue_ would start as null; an unset field instead reads as an empty
    // ByteString.
    keyValue_ = ByteString.EMPTY;
  }
  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;
  /**
   * @return The version.
   */
  public int getVersion() {
    // Reads 0 when the version was never set, as on DEFAULT_INSTANCE.
    return version_;
  }
  /**
   * @param value The version to set.
   */
  private void setVersion(int value) {

    version_ = value;
  }

  public static final int KEY_VALUE_FIELD_NUMBER = 2;
  private ByteString keyValue_;
  /**
   * @return The keyValue.
   */
  public ByteString getKeyValue() {
    // Hands back the stored immutable ByteString, so the field cannot be changed through the
    // returned value.
    return keyValue_;
  }
  /**
   * @param value The keyValue to set.
   */
  private void setKeyValue(ByteString value) {
    // Rejects null.
    java.lang.Class<?> valueClass = value.getClass();

    // Null input throws at the getClass call above, so this assignment never stores null.
    keyValue_ = value;
  }

  public static app.torrevo.VersionedKeyValueD parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Undecodable bytes throw InvalidProtocolBufferException rather than yielding a partial
    // message.
    return (app.torrevo.VersionedKeyValueD) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder implements
      MessageLiteOrBuilder {
    // Construct using app.torrevo.VersionedKeyValueD.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @param value The version to set.
     * @return This builder for chaining.
     */
    public Builder setVersion(int value) {
      // Precedes each write so that calling setVersion after build() does not change the message
      // build() already returned.
      copyOnWrite();
      ((app.torrevo.VersionedKeyValueD) instance).setVersion(value);
      return this;
    }

    /**
     * @param value The keyValue to set.
     * @return This builder for chaining.
     */
    public Builder setKeyValue(ByteString value) {
      copyOnWrite();
      ((app.torrevo.VersionedKeyValueD) instance).setKeyValue(value);
      return this;
    }
  }
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.torrevo.VersionedKeyValueD();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // Resolved by name through reflection in this order; each string must keep matching its
        // Java field.
        Object[] objects = new java.lang.Object[] {
          "version_",
          "keyValue_",
        };
        java.lang.String info =
            "";
        return GeneratedMessageLite.newMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (app.torrevo.VersionedKeyValueD.class) {
            // Rechecked under the lock so concurrent first callers share one parser instead of
            // each building their own.
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      // With no required fields, every instance reports as initialized.
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final app.torrevo.VersionedKeyValueD DEFAULT_INSTANCE;
  static {
    VersionedKeyValueD defaultInstance = new VersionedKeyValueD();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      VersionedKeyValueD.class, defaultInstance);
  }

  private static volatile Parser PARSER;
}
