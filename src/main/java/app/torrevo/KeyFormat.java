/*
 * Protobuf-lite message with two fields: a nested Params message (field 1) and an integer key size
 * (field 2). A single shared default instance is registered with the base class when the class
 * loads. The base class looks that instance up by class and uses it as the template for building
 * and parsing. Builder calls go through copyOnWrite to a private instance, and parseFrom decodes
 * bytes through the base class. The base class reaches this class's construction, parser and field
 * layout by calling dynamicMethod with an operation code.
 */
package app.torrevo;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class KeyFormat extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 1;
    /**
     * Null until the first GET_PARSER request. It is volatile so the unlocked first read in the
     * double-checked path sees either null or a fully constructed parser.
     */
    private static volatile Parser PARSER;
    private static final KeyFormat DEFAULT_INSTANCE = new KeyFormat();
    /**
     * Defaults to 0 when never set or when absent from parsed bytes.
     */
    private int keySize_;
    /**
     * Stays null until set or parsed; getParams hides that null from callers.
     */
    private Params params_;

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public Builder setKeySize(int i) {
            // copyOnWrite runs before the mutation so the builder never changes the shared default
            // instance or a message it already returned from build.
            copyOnWrite();
            ((KeyFormat) this.instance).setKeySize(i);
            return this;
        }

        public Builder setParams(Params params) {
            copyOnWrite();
            ((KeyFormat) this.instance).setParams(params);
            return this;
        }

        private Builder() {
            super(KeyFormat.DEFAULT_INSTANCE);
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(KeyFormat.class, DEFAULT_INSTANCE);
    }

    private KeyFormat() {
    }

    public static KeyFormat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyFormat parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (KeyFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    private void setKeySize(int i) {
        this.keySize_ = i;
    }

    private void setParams(Params params) {
        // getClass() throws NullPointerException on a null argument, so this setter never stores
        // null.
        params.getClass();
        this.params_ = params;
    }

    public int getKeySize() {
        return this.keySize_;
    }

    public Params getParams() {
        Params params = this.params_;
        // An unset field reads as the Params default instance, so callers never get null from this
        // getter.
        return params == null ? Params.getDefaultInstance() : params;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyFormat();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names are listed in field-number order, params_ for 1 and keySize_ for 2,
                // which is how the base class maps wire fields to these members.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"params_", "keySize_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazily creates the shared parser (double-checked locking)
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (KeyFormat.class) {
                        // Re-read under the lock because another thread may have created the
                        // parser between the first check and acquiring the monitor.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returning 1 makes every initialization check pass, so the matching set request
                // has nothing to record.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                // Operation codes not handled above are rejected rather than silently ignored.
                throw new UnsupportedOperationException();
        }
    }
}
