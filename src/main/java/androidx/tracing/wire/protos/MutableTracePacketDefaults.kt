/*
 * Holds the packet-wide defaults (a clock id and an optional nested track-event defaults message)
 * as a mutable Wire protobuf message, and converts it to and from proto3 bytes. The companion
 * ADAPTER does all the byte work: it sizes the message, writes it through either a forward or a
 * reverse writer, and rebuilds an instance by reading tags. Fields holding 0 or null are treated
 * as absent and are not written, and unrecognised tags are kept in unknownFields so they are
 * written back out. Builder and redaction paths are not offered and throw.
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
 * The properties are plain vars, so a caller can fill or change the defaults after construction;
 * equals and hashCode read the current values, so they change when a field is reassigned.
 */
internal class MutableTracePacketDefaults(
    timestamp_clock_id: Int = 0,
    track_event_defaults: MutableTrackEventDefaults? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTracePacketDefaults, Nothing>(ADAPTER, unknownFields) {
    /**
     * Tag 58 makes the field key 58<<3 = 464, which takes two varint bytes, so even a small clock
     * id costs three bytes on the wire.
     */
    @field:WireField(
        tag = 58,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "timestampClockId",
        schemaIndex = 0,
    )
    public var timestamp_clock_id: Int = timestamp_clock_id

    @field:WireField(
        tag = 11,
        adapter = "androidx.tracing.wire.protos.MutableTrackEventDefaults#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "trackEventDefaults",
        schemaIndex = 1,
    )
    public var track_event_defaults: MutableTrackEventDefaults? = track_event_defaults

    override var unknownFields: ByteString = unknownFields

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This mutable type has no Builder, so this always throws instead of returning one.
     */
    override fun newBuilder(): Nothing = throw
        UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MutableTracePacketDefaults) return false
        if (unknownFields != other.unknownFields) return false
        if (timestamp_clock_id != other.timestamp_clock_id) return false
        // Comparison of the nested message is left to MutableTrackEventDefaults.equals.
        if (track_event_defaults != other.track_event_defaults) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = unknownFields.hashCode()
        // Each field is folded in with a multiplier of 37, starting from the unknown-field bytes'
        // hash, so identical contents give identical hashes.
        result = result * 37 + timestamp_clock_id.hashCode()
        result = result * 37 + (track_event_defaults?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """timestamp_clock_id=${timestamp_clock_id}"""
        // The clock id is always printed, even when 0, but a null nested message is left out
        // entirely.
        if (track_event_defaults != null) result += """track_event_defaults=$track_event_defaults"""
        return result.joinToString(prefix = "MutableTracePacketDefaults{", separator = ", ", postfix = "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MutableTracePacketDefaults> = object :
            ProtoAdapter<MutableTracePacketDefaults>(
            FieldEncoding.LENGTH_DELIMITED, 
            MutableTracePacketDefaults::class, 
            "type.googleapis.com/androidx.tracing.wire.protos.TracePacketDefaults", 
            Syntax.PROTO_3, 
            null, 
            "perfetto_trace.proto"
        ) {
            override fun encodedSize(value: MutableTracePacketDefaults): Int {
                var size = value.unknownFields.size
                // Worked size: timestamp_clock_id = 6 adds two key bytes plus one value byte, 3 in
                // total; a negative Int goes through the UINT32 adapter and takes a five-byte
                // varint.
                if (value.timestamp_clock_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(58, value.timestamp_clock_id)
                if (value.track_event_defaults != null) size += MutableTrackEventDefaults.ADAPTER.encodedSizeWithTag(11, value.track_event_defaults)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MutableTracePacketDefaults) {
                if (value.timestamp_clock_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 58, value.timestamp_clock_id)
                if (value.track_event_defaults != null) MutableTrackEventDefaults.ADAPTER.encodeWithTag(writer, 11, value.track_event_defaults)
                // Unknown bytes go after the known fields, so tags read but not understood are
                // passed through unchanged.
                writer.writeBytes(value.unknownFields)
            }

            // A reverse writer fills its buffer back to front, so the steps run in the opposite
            // order to the forward encode; the resulting bytes come out in the same order.
            override fun encode(writer: ReverseProtoWriter, value: MutableTracePacketDefaults) {
                writer.writeBytes(value.unknownFields)
                if (value.track_event_defaults != null) MutableTrackEventDefaults.ADAPTER.encodeWithTag(writer, 11, value.track_event_defaults)
                if (value.timestamp_clock_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 58, value.timestamp_clock_id)
            }

            override fun decode(reader: ProtoReader): MutableTracePacketDefaults {
                var timestamp_clock_id: Int = 0
                var track_event_defaults: MutableTrackEventDefaults? = null
                // forEachTag runs the block once per field read and returns the bytes of every tag
                // that went to readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        58 -> timestamp_clock_id = ProtoAdapter.UINT32.decode(reader)
                        // If tag 11 appears more than once, each decode replaces the earlier value
                        // rather than merging into it.
                        11 -> track_event_defaults = MutableTrackEventDefaults.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MutableTracePacketDefaults(
                    timestamp_clock_id = timestamp_clock_id,
                    track_event_defaults = track_event_defaults,
                    unknownFields = unknownFields
                )
            }

            // Redaction is not offered for this mutable type and always throws.
            override fun redact(value: MutableTracePacketDefaults): MutableTracePacketDefaults = throw
                UnsupportedOperationException("redact() is unsupported for mutable message types")
        }

        private const val serialVersionUID: Long = 0L
    }
}
