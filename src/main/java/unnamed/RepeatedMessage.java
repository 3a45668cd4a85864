/*
 * A protobuf-lite message with one repeated message field, number 1. The parsing constructor reads
 * field-1 entries and keeps all other fields as raw bytes. The Builder collects entries
 * copy-on-write and freezes them into a message, and mergeFrom combines messages or parses into
 * the builder. Messages cache their serialized size and their initialization check, which is valid
 * because entries and unknown bytes are not changed after construction.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lite protocol message holding a single repeated message field (field number 1).
 */
public final class RepeatedMessage extends LiteMessage implements MessageLike {
    /**
     * A public static parser; each parsePartial call runs the parsing constructor.
     */
    public static MessageParser<RepeatedMessage> PARSER = new BaseMessageParser<RepeatedMessage>() {
        @Override
        public RepeatedMessage parsePartial(ProtoInput input, ExtensionLookup extensions) throws ProtoFormatException {
            return new RepeatedMessage(input, extensions);
        }
    };
    /**
     * Built without fields; the static block below then gives it an empty entry list.
     */
    private static final RepeatedMessage defaultInstance = new RepeatedMessage(true);
    // -1: not computed yet, 0: not initialized, 1: initialized.
    private byte memoizedIsInitialized = -1;
    // -1: not computed yet.
    private int memoizedSerializedSize = -1;
    /**
     * Raw bytes of fields this message does not recognise. writeTo appends them after the entries,
     * and mergeFrom concatenates them.
     */
    private final Bytes unknownFields;
    /**
     * Always either the empty list or an unmodifiable list.
     */
    private List<MessageEntry> entries;

    static {
        defaultInstance.initFields();
    }

    public static RepeatedMessage getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        entries = Collections.emptyList();
    }

    public static RepeatedMessage.Builder newBuilder() {
        return RepeatedMessage.Builder.create();
    }

    public static RepeatedMessage.Builder newBuilder(RepeatedMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        // Computes and caches this message's size before anything is written.
        getSerializedSize();
        for (int i = 0; i < entries.size(); i++) {
            // Each entry is written as field 1 in list order, and the unknown bytes follow.
            output.writeMessage(1, entries.get(i));
        }
        output.writeRawBytes(unknownFields);
    }

    @Override
    public MessageParser<RepeatedMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 means the size has not been computed yet. Any other value is returned as it is.
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int i = 0; i < entries.size(); i++) {
            total += ProtoOutput.messageSize(1, entries.get(i));
        }
        return this.memoizedSerializedSize = total + unknownFields.size();
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // The first uninitialized entry caches 0 and stops the scan. With no entries, the result
        // is 1.
        for (int i = 0; i < getEntryCount(); i++) {
            if (!getEntry(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public MessageEntry getEntry(int index) {
        return entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public RepeatedMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public RepeatedMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    private RepeatedMessage(LiteMessage.Builder builder) {
        super(builder);
        // The entries are not set here; buildPartial assigns them right after construction.
        unknownFields = builder.getUnknownFields();
    }

    private RepeatedMessage(boolean noInit) {
        // entries stays null until the static block calls initFields.
        unknownFields = Bytes.EMPTY;
    }

    private RepeatedMessage(ProtoInput input, ExtensionLookup extensions) throws ProtoFormatException {
        // Set first, so input with no field-1 tag still leaves an empty list.
        initFields();
        Bytes.Sink unknownFieldsSink = Bytes.newSink();
        // Any field that is not recognised is copied into this sink and kept as unknownFields.
        ProtoOutput unknownFieldsOutput = ProtoOutput.create(unknownFieldsSink, 1);
        boolean done = false;
        int mutableBits = 0;
        try {
            while (!done) {
                int tag = input.readTag();
                // Tag 0 means the input has ended.
                if (tag == 0) {
                    // 10 is (1 << 3) | 2.
                    done = true;
                } else if (tag == 10) {
                    // Field 1, length-delimited.
                    if ((mutableBits & 1) != 1) {
                        entries = new ArrayList<>();
                        mutableBits |= 1;
                    }
                    entries.add(input.readMessage(MessageEntry.PARSER, extensions));
                } else if (!parseUnknownField(input, unknownFieldsOutput, extensions, tag)) {
                    done = true;
                }
            }
        } catch (ProtoFormatException e) {
            // Attaches the partly built message so that Builder.mergeFrom can still merge what was
            // read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is rethrown as a ProtoFormatException carrying the partial
            // message.
            throw new ProtoFormatException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message ends with frozen entries
            // and the unknown bytes captured so far.
            if ((mutableBits & 1) == 1) {
                entries = Collections.unmodifiableList(entries);
            }
            try {
                unknownFieldsOutput.flush();
            } catch (IOException e) {
            } finally {
                unknownFields = unknownFieldsSink.toBytes();
            }
            makeExtensionsImmutable();
        }
    }

    public static final class Builder extends LiteMessage.Builder<RepeatedMessage, RepeatedMessage.Builder> implements MessageLike {
        /**
         * Bit 1 set means entries is this builder's own mutable copy.
         */
        private int bitField;
        private List<MessageEntry> entries = Collections.emptyList();

        private Builder() {
            initialize();
        }

        private static RepeatedMessage.Builder create() {
            return new RepeatedMessage.Builder();
        }

        private void ensureEntriesIsMutable() {
            if ((bitField & 1) != 1) {
                // entries may be a list shared with a message, so it is copied before anything is
                // added.
                entries = new ArrayList<>(entries);
                bitField |= 1;
            }
        }

        @Override
        public RepeatedMessage build() {
            RepeatedMessage message = buildPartial();
            // Unlike buildPartial, build rejects a message that has an uninitialized entry.
            if (!message.isInitialized()) {
                throw AbstractLiteMessage.Builder.newUninitializedException(message);
            }
            return message;
        }

        public RepeatedMessage buildPartial() {
            RepeatedMessage message = new RepeatedMessage(this);
            if ((bitField & 1) == 1) {
                // Freezes the list and clears the bit, so a later add copies again instead of
                // changing the built message.
                entries = Collections.unmodifiableList(entries);
                bitField &= ~1;
            }
            message.entries = entries;
            return message;
        }

        @Override
        public RepeatedMessage.Builder clone() {
            // Copies through buildPartial, so the clone starts by sharing the frozen list.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public RepeatedMessage.Builder mergeFrom(ProtoInput input, ExtensionLookup extensions) throws IOException {
            RepeatedMessage parsed = null;
            try {
                parsed = RepeatedMessage.PARSER.parsePartial(input, extensions);
            } catch (ProtoFormatException e) {
                // On a parse error, the part already read is merged in the finally block before
                // the exception moves on.
                parsed = (RepeatedMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsed != null) {
                    mergeFrom(parsed);
                }
            }
            return this;
        }

        @Override
        public RepeatedMessage.Builder mergeFrom(RepeatedMessage other) {
            // Merging the default instance is a no-op.
            if (other == RepeatedMessage.getDefaultInstance()) {
                return this;
            }
            if (!other.entries.isEmpty()) {
                // An empty builder takes the other message's list without copying, and the cleared
                // bit forces a copy on the next add.
                if (entries.isEmpty()) {
                    entries = other.entries;
                    bitField &= ~1;
                } else {
                    ensureEntriesIsMutable();
                    entries.addAll(other.entries);
                }
            }
            // Unknown bytes are concatenated, this builder's first and then the other message's.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        private void initialize() {}
    }
}
