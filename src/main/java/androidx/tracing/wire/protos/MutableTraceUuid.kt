/*
 * Stores a 128-bit identifier as two signed 64-bit halves in a mutable Wire protobuf message, and
 * converts it to and from proto3 bytes. The companion ADAPTER sizes, writes and reads the message.
 * Either half is skipped on the wire when it is 0, so an all-zero id encodes to nothing beyond any
 * kept unknown fields. Unrecognised tags are kept in unknownFields and written back out after the
 * known fields.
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
 * msb and lsb are reassignable vars, so one instance can be reused for a new id; its hashCode then
 * changes with the new values.
 */
internal class MutableTraceUuid(
    msb: Long = 0L,
    lsb: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTraceUuid, Nothing>(ADAPTER, unknownFields) {
    /**
     * INT64 writes the value as a plain varint, so negative halves are not zigzag-encoded and
     * always take the full ten bytes.
     */
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    public var msb: Long = msb

    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    public var lsb: Long = lsb

    override var unknownFields: ByteString = unknownFields

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * No Builder exists for this mutable type, so this always throws.
     */
    override fun newBuilder(): Nothing = throw
        UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MutableTraceUuid) return false
        // Two ids are equal only if both halves match and so do any preserved unknown bytes.
        if (unknownFields != other.unknownFields) return false
        if (msb != other.msb) return false
        if (lsb != other.lsb) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = unknownFields.hashCode()
        result = result * 37 + msb.hashCode()
        result = result * 37 + lsb.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Both halves are always printed as signed decimals, including zeros.
        result += """msb=${msb}"""
        result += """lsb=${lsb}"""
        return result.joinToString(prefix = "MutableTraceUuid{", separator = ", ", postfix = "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MutableTraceUuid> = object : ProtoAdapter<MutableTraceUuid>(
            FieldEncoding.LENGTH_DELIMITED, 
            MutableTraceUuid::class, 
            "type.googleapis.com/androidx.tracing.wire.protos.TraceUuid", 
            Syntax.PROTO_3, 
            null, 
            "perfetto_trace.proto"
        ) {
            override fun encodedSize(value: MutableTraceUuid): Int {
                var size = value.unknownFields.size
                // Worked size: msb = 1 gives a one-byte key (1<<3 = 8) and a one-byte value, 2
                // bytes; msb = -1 gives 1 + 10 = 11 bytes; a zero half adds nothing.
                if (value.msb != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.msb)
                if (value.lsb != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.lsb)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MutableTraceUuid) {
                if (value.msb != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msb)
                if (value.lsb != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.lsb)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds from the end, so unknown bytes, lsb and msb are written
            // backwards to land in the same order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: MutableTraceUuid) {
                writer.writeBytes(value.unknownFields)
                if (value.lsb != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.lsb)
                if (value.msb != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msb)
            }

            override fun decode(reader: ProtoReader): MutableTraceUuid {
                var msb: Long = 0L
                var lsb: Long = 0L
                // Halves missing from the input stay 0, which matches how zero halves are left out
                // when encoding.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> msb = ProtoAdapter.INT64.decode(reader)
                        // A repeated tag simply overwrites the earlier value, so the last
                        // occurrence wins.
                        2 -> lsb = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MutableTraceUuid(
                    msb = msb,
                    lsb = lsb,
                    unknownFields = unknownFields
                )
            }

            // Redaction is not offered for this mutable type and always throws.
            override fun redact(value: MutableTraceUuid): MutableTraceUuid = throw
                UnsupportedOperationException("redact() is unsupported for mutable message types")
        }

        private const val serialVersionUID: Long = 0L
    }
}
