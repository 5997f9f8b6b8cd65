/*
 * Holds one optional track UUID under tag 11 as a mutable Wire message and converts it to and from
 * protobuf bytes through the companion ADAPTER. Decoding builds a new instance from a ProtoReader
 * and keeps any tag other than 11 as raw unknownFields bytes. Both encoders write those bytes
 * back, so unknown data survives a round trip. The fields are vars, so callers can change an
 * instance after decoding, while the builder and redact paths throw instead of copying.
 */
package androidx.tracing.wire.protos

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Mutable message for TrackEventDefaults: the track that track events on the sequence fall back
 * to when they name none.
 */
internal class MutableTrackEventDefaults(
    track_uuid: Long? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTrackEventDefaults, Nothing>(ADAPTER, unknownFields) {
    /**
     * Encoded as an unsigned 64-bit varint, so a negative value such as -2 is written as its
     * two's-complement bits and takes ten bytes; null means the field is absent and nothing is
     * written for it.
     */
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        jsonName = "trackUuid",
        schemaIndex = 0,
    )
    public var track_uuid: Long? = track_uuid

    /**
     * Raw bytes of fields this message does not know. equals compares them, so two instances with
     * the same track_uuid but different unknown bytes are not equal.
     */
    override var unknownFields: ByteString = unknownFields

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw
        UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MutableTrackEventDefaults) return false
        if (unknownFields != other.unknownFields) return false
        if (track_uuid != other.track_uuid) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = unknownFields.hashCode()
        result = result * 37 + (track_uuid?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists only non-null fields: track_uuid = 5 prints MutableTrackEventDefaults{track_uuid=5},
     * and an empty message prints MutableTrackEventDefaults{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (track_uuid != null) result += """track_uuid=$track_uuid"""
        return result.joinToString(prefix = "MutableTrackEventDefaults{", separator = ", ", postfix = "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MutableTrackEventDefaults> = object :
            ProtoAdapter<MutableTrackEventDefaults>(
            FieldEncoding.LENGTH_DELIMITED,
            MutableTrackEventDefaults::class,
            "type.googleapis.com/androidx.tracing.wire.protos.TrackEventDefaults",
            Syntax.PROTO_3,
            null,
            "perfetto_trace.proto"
        ) {
            // For track_uuid = 3 this is one key byte (tag 11 with the varint wire type, 0x58)
            // plus one value byte, 2 in all, plus the unknown bytes; a null track_uuid adds
            // nothing.
            override fun encodedSize(value: MutableTrackEventDefaults): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.UINT64.encodedSizeWithTag(11, value.track_uuid)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MutableTrackEventDefaults) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.track_uuid)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so these steps run opposite to the
            // forward encode. Both yield the same byte order: field 11 first, unknown bytes after.
            override fun encode(writer: ReverseProtoWriter, value: MutableTrackEventDefaults) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.track_uuid)
            }

            override fun decode(reader: ProtoReader): MutableTrackEventDefaults {
                var track_uuid: Long? = null
                // forEachTag calls the block for each field and returns the bytes that
                // readUnknownField captured, which become the new message's unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 11 appears more than once, each assignment overwrites the
                        // previous one, so the final value wins.
                        11 -> track_uuid = ProtoAdapter.UINT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MutableTrackEventDefaults(
                    track_uuid = track_uuid,
                    unknownFields = unknownFields
                )
            }

            // Throws for every input, so redact cannot be used on this type.
            override fun redact(value: MutableTrackEventDefaults): MutableTrackEventDefaults = throw
                UnsupportedOperationException("redact() is unsupported for mutable message types")
        }

        private const val serialVersionUID: Long = 0L
    }
}
