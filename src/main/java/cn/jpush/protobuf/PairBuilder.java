/*
 * Builds PairValue, a message with two optional nested fields: first, a FirstPart in field 1, and
 * second, a RecordMessage in field 2. Presence is tracked in bitField, and both fields start as
 * their types' default instances, so they are never null. mergeFrom reads either field from a
 * CodedInputStream and merges it into any value already held. buildPartial copies the fields and
 * presence bits into a new PairValue, while build and buildParsed also reject a result whose
 * isInitialized is false, each with a different exception type. copy, reached through clone and
 * the other overrides, gives a new builder holding the same field values.
 */
package cn.jpush.protobuf;

import com.google.protobuf.jpush.CodedInputStream;
import com.google.protobuf.jpush.ExtensionRegistryLite;
import com.google.protobuf.jpush.InvalidProtocolBufferException;
import com.google.protobuf.jpush.UninitializedMessageException;
import com.google.protobuf.jpush.b;
import com.google.protobuf.jpush.i;
import com.google.protobuf.jpush.l;

public final class PairBuilder extends i {

    // bit 1: first is set, bit 2: second is set
    private int bitField;

    private FirstPart first = FirstPart.getDefaultInstance();
    private RecordMessage second = RecordMessage.getDefaultInstance();

    PairBuilder() {}

    /**
     * Used on parse results: an uninitialized message becomes an InvalidProtocolBufferException
     * carrying the UninitializedMessageException text, whereas build throws the
     * UninitializedMessageException itself.
     */
    static PairValue buildParsed(PairBuilder builder) throws InvalidProtocolBufferException {
        PairValue m_PairValue = builder.buildPartial();
        if (!m_PairValue.isInitialized()) {
            UninitializedMessageException exception = new UninitializedMessageException();
            throw new InvalidProtocolBufferException(exception.getMessage());
        }
        return m_PairValue;
    }

    static PairBuilder create() {
        return new PairBuilder();
    }

    private PairBuilder mergeFrom(CodedInputStream persistentCodedInputStream, ExtensionRegistryLite persistentExtensionRegistry) {
        while (true) {
            int m_value = persistentCodedInputStream.readTag();
            switch (m_value) {
            // readTag returns 0 at the end of the input, which ends the merge.
            case 0:
                return this;
            // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2. If first is
            // already set, its value is merged in first, so a repeated field 1 combines with the
            // earlier value rather than replacing it.
            case 10:
                FirstPartBuilder firstBuilder = FirstPart.newBuilder();
                if ((this.bitField & 1) == 1) {
                    firstBuilder.mergeFrom(this.first);
                }
                persistentCodedInputStream.readMessage(firstBuilder, persistentExtensionRegistry);
                setFirst(firstBuilder.buildPartial());
                break;
            // Tag 18 is field 2, (2 << 3) | 2, handled the same way for second.
            case 18:
                RecordBuilder recordBuilder = RecordMessage.newBuilder();
                if ((this.bitField & 2) == 2) {
                    recordBuilder.mergeFrom(this.second);
                }
                persistentCodedInputStream.readMessage(recordBuilder, persistentExtensionRegistry);
                setSecond(recordBuilder.buildPartial());
                break;
            // Unknown tags are skipped; skipField returns false on an end-group tag, which also
            // ends the loop.
            default:
                if (persistentCodedInputStream.skipField(m_value) == false) {
                    return this;
                }
                break;
            }
        }
    }

    /**
     * Builds a partial value from this builder and transfers its set fields into a fresh builder;
     * when that value is the default instance, the empty builder is returned.
     */
    private PairBuilder copy() {
        PairBuilder builder = new PairBuilder();
        PairValue m_PairValueA = buildPartial();
        if (m_PairValueA == PairValue.getDefaultInstance())
            return builder;
        if (m_PairValueA.hasFirst()) {
            FirstPart m_FirstPart = m_PairValueA.getFirst();
            // The new builder's bitField is still 0 here, so the plain assignment branch runs.
            if ((builder.bitField & 1) == 1 && builder.first != FirstPart.getDefaultInstance()) {
                builder.first = FirstPart.newBuilder(builder.first).mergeFrom(m_FirstPart).buildPartial();
            } else {
                builder.first = m_FirstPart;
            }
            builder.bitField |= 1;
        }
        if (m_PairValueA.hasSecond()) {
            RecordMessage m_SecondPart = m_PairValueA.getSecond();
            if ((builder.bitField & 2) == 2 && builder.second != RecordMessage.getDefaultInstance()) {
                builder.second = RecordMessage.newBuilder(builder.second).mergeFrom(m_SecondPart).buildPartial();
            } else {
                builder.second = m_SecondPart;
            }
            builder.bitField |= 2;
        }
        return builder;
    }

    /**
     * The result's presence bits start at 1, drop to 0 if first is unset, and gain 2 if second is
     * set: bitField 2 gives 0 then 2, and 3 gives 3. Both field references are copied whatever
     * their bits.
     */
    final PairValue buildPartial() {
        int toBitField = 1;
        PairValue m_PairValue = new PairValue(this, (byte) 0);
        int fromBitField = this.bitField;
        if ((fromBitField & 1) != 1) {
            toBitField = 0;
        }
        FirstPart m_PairValueT1 = this.first;
        m_PairValue.first = m_PairValueT1;
        if ((fromBitField & 2) == 2) {
            toBitField |= 2;
        }
        RecordMessage m_PairValueT2 = this.second;
        m_PairValue.second = m_PairValueT2;
        m_PairValue.bitField = toBitField;
        return m_PairValue;
    }

    /**
     * Rejecting null keeps the field non-null; passing a default instance still marks it present.
     */
    public final PairBuilder setSecond(RecordMessage second) {

        if (second == null) {
            throw new NullPointerException();
        }
        this.second = second;
        this.bitField |= 2;
        return this;
    }

    public final PairBuilder setFirst(FirstPart first) {

        if (first == null) {
            throw new NullPointerException();
        }
        this.first = first;
        this.bitField |= 1;
        return this;
    }

    public final PairValue build() {
        PairValue m_PairValue = buildPartial();
        if (m_PairValue.isInitialized() == false) {
            throw new UninitializedMessageException();
        }
        return m_PairValue;
    }

    /**
     * Both parsing overrides hand the stream to mergeFrom and return this builder.
     */
    @Override
    public final b a(CodedInputStream persistentCodedInputStream, ExtensionRegistryLite persistentExtensionRegistry) {
        return mergeFrom(persistentCodedInputStream, persistentExtensionRegistry);
    }

    @Override
    public final l b(CodedInputStream persistentCodedInputStream, ExtensionRegistryLite persistentExtensionRegistry) {
        return mergeFrom(persistentCodedInputStream, persistentExtensionRegistry);
    }

    /**
     * c, clone and d each return a new builder from copy.
     */
    @Override
    public final i c() {
        return copy();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }
}
