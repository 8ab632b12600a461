package com.umeng.message.protobuffer;

import com.a.b.cw;
import com.a.b.ds;
import com.a.b.dx;
import com.a.b.dz;
import com.a.b.ee;
import com.a.b.ep;
import com.a.b.es;
import com.a.b.et;
import com.a.b.eu;
import com.a.b.ev;

/**
 * Builder for message k. Each setter records presence in bitField, and buildMessage copies those
 * bits into the built message.
 */
public final class MessageBuilder extends dx implements ProtoMessageOrBuilder {
    // Each bit marks a field that has been set on this builder.
    private int bitField;
    private Object appKey = "";
    private Object bid = "";
    private int firstInt;
    private int secondInt;
    private Object body = "";
    private Object extra = "";
    private EncryptType encryptType = EncryptType.JSON;
    private com.a.b.g data = com.a.b.g.a;

    MessageBuilder() {
        boolean useFieldBuilders = k.b;
    }

    private MessageBuilder(dz parent) {
        super(parent);
        boolean useFieldBuilders = k.b;
    }

    MessageBuilder(dz parent, byte unused) {
        this(parent);
    }

    /**
     * If parsing fails, the partly parsed message carried by the exception is still merged in the
     * finally block before the exception propagates.
     */
    private MessageBuilder mergeFromInput(com.a.b.j input, ds extensionRegistry) {
        k parsedMessage = null;
        try {
            parsedMessage = k.a.a(input, extensionRegistry);
        } catch (ep ex) {
            parsedMessage = (k) ex.a();
            // ep is rethrown unchanged even though this method does not declare it.
            throw rethrow(ex);
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    private MessageBuilder mergeFromMessage(es other) {
        if (other instanceof k) {
            return mergeFrom((k) other);
        }
        super.mergeFrom_3(other);
        return this;
    }

    static MessageBuilder access$1500() {
        return new MessageBuilder();
    }

    /**
     * Only fields marked present in the snapshot are carried into the new builder, because
     * mergeFrom skips absent ones.
     */
    private MessageBuilder cloneBuilder() {
        return new MessageBuilder().mergeFrom(buildMessage());
    }

    /**
     * Every value is copied whether set or not, so unset fields keep their defaults. Only the
     * presence bits are filtered. For example, bitField 5 (appKey and firstInt) gives resultBits
     * 5.
     */
    private k buildMessage() {
        // Starting at 1 and clearing it when bit 1 is unset just copies bit 1.
        int resultBits = 1;
        k protoMessage = new k(this, (byte) 0);
        int builderBits = this.bitField;
        if ((builderBits & 1) != 1) {
            resultBits = 0;
        }
        protoMessage.f = this.appKey;
        if ((builderBits & 2) == 2) {
            resultBits |= 2;
        }
        protoMessage.g_2 = this.bid;
        if ((builderBits & 4) == 4) {
            resultBits |= 4;
        }
        protoMessage.h = this.firstInt;
        if ((builderBits & 8) == 8) {
            resultBits |= 8;
        }
        protoMessage.i_2 = this.secondInt;
        if ((builderBits & 16) == 16) {
            resultBits |= 16;
        }
        protoMessage.j = this.body;
        if ((builderBits & 32) == 32) {
            resultBits |= 32;
        }
        protoMessage.k_2 = this.extra;
        if ((builderBits & 64) == 64) {
            resultBits |= 64;
        }
        protoMessage.l = this.encryptType;
        if ((builderBits & 128) == 128) {
            resultBits |= 128;
        }
        protoMessage.m_2 = this.data;
        protoMessage.e = resultBits;
        e();
        return protoMessage;
    }

    @Override
    protected final ee a() {
        return i.b.a(k.class, MessageBuilder.class);
    }

    public final MessageBuilder setFirstInt(int firstInt) {
        this.bitField |= 4;
        this.firstInt = firstInt;
        i();
        return this;
    }

    public final MessageBuilder setData(com.a.b.g data) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.bitField |= 128;
        this.data = data;
        i();
        return this;
    }

    /**
     * Merging the default instance changes nothing. Otherwise only fields present on protoMessage
     * overwrite this builder's values.
     */
    public final MessageBuilder mergeFrom(k protoMessage) {
        if (protoMessage != k.b()) {
            if (protoMessage.d()) {
                this.bitField |= 1;
                // Assigned directly rather than through the setter, so the stored object is taken
                // as it is.
                this.appKey = protoMessage.f;
                i();
            }
            if (protoMessage.e()) {
                this.bitField |= 2;
                this.bid = protoMessage.g_2;
                i();
            }
            if (protoMessage.f()) {
                setFirstInt(protoMessage.g());
            }
            if (protoMessage.h()) {
                setSecondInt(protoMessage.i());
            }
            if (protoMessage.j()) {
                this.bitField |= 16;
                this.body = protoMessage.j;
                i();
            }
            if (protoMessage.k()) {
                this.bitField |= 32;
                this.extra = protoMessage.k_2;
                i();
            }
            if (protoMessage.l()) {
                setEncryptType(protoMessage.m());
            }
            if (protoMessage.n()) {
                setData(protoMessage.o());
            }
            // Unknown fields are merged even when no known field is present.
            mergeUnknownFields(protoMessage.getUnknownFields());
        }
        return this;
    }

    public final MessageBuilder setEncryptType(EncryptType encryptType) {
        if (encryptType == null) {
            throw new NullPointerException();
        }
        this.bitField |= 64;
        this.encryptType = encryptType;
        i();
        return this;
    }

    public final MessageBuilder setAppKey(String appKey) {
        this.bitField |= 1;
        this.appKey = appKey;
        i();
        return this;
    }

    @Override
    public final com.a.b.c_2 mergeFrom_3(es other) {
        return mergeFromMessage(other);
    }

    @Override
    public final com.a.b.e clone_2() {
        return cloneBuilder();
    }

    @Override
    public final eu build_2() {
        return build();
    }

    @Override
    public final et mergeFrom(es other) {
        return mergeFromMessage(other);
    }

    @Override
    public final es buildPartial() {
        return buildMessage();
    }

    public final MessageBuilder setSecondInt(int secondInt) {
        this.bitField |= 8;
        this.secondInt = secondInt;
        i();
        return this;
    }

    @Override
    public final com.a.b.c_2 clone_3() {
        return cloneBuilder();
    }

    @Override
    public final ev mergeFrom(com.a.b.j input, ds extensionRegistry) {
        return mergeFromInput(input, extensionRegistry);
    }

    /**
     * The builder's own isInitialized always returns true, but the built message is checked again
     * here. If that check fails, a(...) is thrown and nothing is returned.
     */
    @Override
    public final k build() {
        k protoMessage = buildMessage();
        if (protoMessage.isInitialized()) {
            return protoMessage;
        }
        throw a((es) protoMessage);
    }

    @Override
    public final dx clone_4() {
        return cloneBuilder();
    }

    public final MessageBuilder setBody(String body) {
        if (body == null) {
            throw new NullPointerException();
        }
        this.bitField |= 16;
        this.body = body;
        i();
        return this;
    }

    public final MessageBuilder setExtra(String extra) {
        if (extra == null) {
            throw new NullPointerException();
        }
        this.bitField |= 32;
        this.extra = extra;
        i();
        return this;
    }

    @Override
    public final com.a.b.c_2 mergeFrom_4(com.a.b.j input, ds extensionRegistry) {
        return mergeFromInput(input, extensionRegistry);
    }

    @Override
    public final cw getDescriptorForType() {
        return i.a;
    }

    @Override
    public final es getDefaultInstanceForType() {
        return k.b();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    @Override
    public final com.a.b.e mergeFrom_2(com.a.b.j input, ds extensionRegistry) {
        return mergeFromInput(input, extensionRegistry);
    }

    public final MessageBuilder setBid(String bid) {
        if (bid == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.bid = bid;
        i();
        return this;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
