/*
 * Carries two ints in an immutable protobuf-lite message; keySize has a getter and a Builder
 * setter, while version has no accessors. Callers build one through newBuilder or decode one with
 * parseFrom, and both begin at DEFAULT_INSTANCE from the static block. The runtime calls
 * dynamicMethod to get fresh instances, builders, the field layout and a single cached parser.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class KeySizeVersionC extends GeneratedMessageLite
    implements
      MessageLiteOrBuilder {
  private KeySizeVersionC() {
  }
  public static final int KEY_SIZE_FIELD_NUMBER = 1;
  private int keySize_;
  /**
   * @return The keySize.
   */
  public int getKeySize() {
    // A message built without calling setKeySize reads 0 here.
    return keySize_;
  }
  /**
   * @param value The keySize to set.
   */
  private void setKeySize(int value) {

    // Reachable only from the nested Builder; a message that leaves its builder has no public way
    // to change keySize.
    keySize_ = value;
  }

  public static final int VERSION_FIELD_NUMBER = 2;
  // Read and written only through the message info.
  private int version_;

  public static app.torrevo.KeySizeVersionC parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Decoding uses DEFAULT_INSTANCE for this type's layout and throws
    // InvalidProtocolBufferException on bytes it cannot decode.
    return (app.torrevo.KeySizeVersionC) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder implements
      MessageLiteOrBuilder {
    // Construct using app.torrevo.KeySizeVersionC.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @param value The keySize to set.
     * @return This builder for chaining.
     */
    public Builder setKeySize(int value) {
      // Must precede the write; otherwise setting keySize after build() would also change the
      // message build() already returned.
      copyOnWrite();
      ((app.torrevo.KeySizeVersionC) instance).setKeySize(value);
      return this;
    }
  }
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.torrevo.KeySizeVersionC();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // Names are matched to fields by reflection in this order, keySize_ then version_, so they
        // must stay equal to the Java field names.
        Object[] objects = new java.lang.Object[] {
          "keySize_",
          "version_",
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
        // Once PARSER is published, this unlocked volatile read returns it without taking the
        // class lock.
        if (parser == null) {
          synchronized (app.torrevo.KeySizeVersionC.class) {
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
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final app.torrevo.KeySizeVersionC DEFAULT_INSTANCE;
  static {
    KeySizeVersionC defaultInstance = new KeySizeVersionC();
    DEFAULT_INSTANCE = defaultInstance;
    // Lets the runtime look up this default instance from the class alone.
    GeneratedMessageLite.registerDefaultInstance(
      KeySizeVersionC.class, defaultInstance);
  }

  private static volatile Parser PARSER;
}
