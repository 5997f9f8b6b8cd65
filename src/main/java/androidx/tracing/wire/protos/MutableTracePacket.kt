/*
 * Holds one trace packet as seven nullable, mutable fields plus the bytes of any fields it does
 * not know, and turns it to and from protobuf bytes through the companion ADAPTER. TraceSink
 * encodes each packet under tag 1 of the trace. The adapter writes every non-null field under its
 * own tag and hands nested track events, descriptors, defaults and uuids to their own adapters.
 * The fields are var so that TraceContext.emit can stamp timestamp and trusted_packet_sequence_id
 * onto a packet its caller already built, just before it is encoded.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Mutable Wire message for a trace packet, one record of a Perfetto `Trace`. It is internal like
 * the defaults and uuid messages that it holds.
 */
internal class MutableTracePacket(
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    schemaIndex = 0,
  )
  var timestamp: Long? = null,
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "trustedPacketSequenceId",
    schemaIndex = 1,
  )
  var trusted_packet_sequence_id: Int? = null,
  @field:WireField(
    tag = 11,
    adapter = "androidx.tracing.wire.protos.MutableTrackEvent#ADAPTER",
    jsonName = "trackEvent",
    schemaIndex = 2,
  )
  var track_event: MutableTrackEvent? = null,
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "sequenceFlags",
    schemaIndex = 3,
  )
  var sequence_flags: Int? = null,
  @field:WireField(
    tag = 59,
    adapter = "androidx.tracing.wire.protos.MutableTracePacketDefaults#ADAPTER",
    jsonName = "tracePacketDefaults",
    schemaIndex = 4,
  )
  var trace_packet_defaults: MutableTracePacketDefaults? = null,
  @field:WireField(
    tag = 60,
    adapter = "androidx.tracing.wire.protos.MutableTrackDescriptor#ADAPTER",
    jsonName = "trackDescriptor",
    schemaIndex = 5,
  )
  var track_descriptor: MutableTrackDescriptor? = null,
  @field:WireField(
    tag = 89,
    adapter = "androidx.tracing.wire.protos.MutableTraceUuid#ADAPTER",
    jsonName = "traceUuid",
    schemaIndex = 6,
  )
  var trace_uuid: MutableTraceUuid? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTracePacket, Nothing>(ADAPTER, unknownFields) {
  // Message asks for a builder, but this type has none: the method is hidden from Kotlin and
  // throws, so callers set the var fields directly.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw UnsupportedOperationException(
      "newBuilder() is unsupported for mutable message types")

  // Equal only when unknownFields and all seven fields match by value; nested messages compare
  // with their own equals, so two separately built packets with the same content are equal. Since
  // every field is var, a packet kept in a hash set stops matching its bucket once a field
  // changes.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTracePacket) return false
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    if (trusted_packet_sequence_id != other.trusted_packet_sequence_id) return false
    if (track_event != other.track_event) return false
    if (sequence_flags != other.sequence_flags) return false
    if (trace_packet_defaults != other.trace_packet_defaults) return false
    if (track_descriptor != other.track_descriptor) return false
    if (trace_uuid != other.trace_uuid) return false
    return true
  }

  // Starts from the unknown fields' hash and folds in each field in declaration order as result *
  // 37 + hash, with null as 0. For a packet with only timestamp = 5, that is (E * 37 + 5) * 37^6,
  // where E is the hash of the empty unknown fields, wrapping on Int overflow.
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (timestamp?.hashCode() ?: 0)
    result = result * 37 + (trusted_packet_sequence_id?.hashCode() ?: 0)
    result = result * 37 + (track_event?.hashCode() ?: 0)
    result = result * 37 + (sequence_flags?.hashCode() ?: 0)
    result = result * 37 + (trace_packet_defaults?.hashCode() ?: 0)
    result = result * 37 + (track_descriptor?.hashCode() ?: 0)
    result = result * 37 + (trace_uuid?.hashCode() ?: 0)
    return result
  }

  // Lists only the non-null fields, in declaration order, so an empty packet prints as
  // MutableTracePacket{}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (timestamp != null) result += """timestamp=$timestamp"""
    if (trusted_packet_sequence_id != null) result +=
        """trusted_packet_sequence_id=$trusted_packet_sequence_id"""
    if (track_event != null) result += """track_event=$track_event"""
    if (sequence_flags != null) result += """sequence_flags=$sequence_flags"""
    if (trace_packet_defaults != null) result += """trace_packet_defaults=$trace_packet_defaults"""
    if (track_descriptor != null) result += """track_descriptor=$track_descriptor"""
    if (trace_uuid != null) result += """trace_uuid=$trace_uuid"""
    return result.joinToString(prefix = "MutableTracePacket{", separator = ", ", postfix = "}")
  }

  internal companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * LENGTH_DELIMITED makes this packet, when written under a tag, a length prefix followed by
     * its body; the type URL and the perfetto_trace.proto path name the schema the message comes
     * from.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<MutableTracePacket> = object : ProtoAdapter<MutableTracePacket>(
      FieldEncoding.LENGTH_DELIMITED,
      MutableTracePacket::class,
      "type.googleapis.com/androidx.tracing.wire.protos.TracePacket",
      Syntax.PROTO_3,
      null,
      "perfetto_trace.proto"
    ) {
      // Must agree with encode field for field, because the writer uses this size as the length
      // prefix before writing the body. A null field adds 0; timestamp = 100 under tag 8 adds 2
      // bytes, one for the key and one for the varint.
      override fun encodedSize(value: MutableTracePacket): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.UINT64.encodedSizeWithTag(8, value.timestamp)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(10, value.trusted_packet_sequence_id)
        size += MutableTrackEvent.ADAPTER.encodedSizeWithTag(11, value.track_event)
        size += ProtoAdapter.UINT32.encodedSizeWithTag(13, value.sequence_flags)
        size += MutableTracePacketDefaults.ADAPTER.encodedSizeWithTag(59,
            value.trace_packet_defaults)
        size += MutableTrackDescriptor.ADAPTER.encodedSizeWithTag(60, value.track_descriptor)
        size += MutableTraceUuid.ADAPTER.encodedSizeWithTag(89, value.trace_uuid)
        return size
      }

      // Writes the fields in ascending tag order, 8 through 89, and appends the kept unknown bytes
      // last.
      override fun encode(writer: ProtoWriter, value: MutableTracePacket) {
        ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.timestamp)
        ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.trusted_packet_sequence_id)
        MutableTrackEvent.ADAPTER.encodeWithTag(writer, 11, value.track_event)
        ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.sequence_flags)
        MutableTracePacketDefaults.ADAPTER.encodeWithTag(writer, 59, value.trace_packet_defaults)
        MutableTrackDescriptor.ADAPTER.encodeWithTag(writer, 60, value.track_descriptor)
        MutableTraceUuid.ADAPTER.encodeWithTag(writer, 89, value.trace_uuid)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the calls run in the opposite order of
      // the forward encode and yield the same bytes; that is why the unknown fields come first
      // here.
      override fun encode(writer: ReverseProtoWriter, value: MutableTracePacket) {
        writer.writeBytes(value.unknownFields)
        MutableTraceUuid.ADAPTER.encodeWithTag(writer, 89, value.trace_uuid)
        MutableTrackDescriptor.ADAPTER.encodeWithTag(writer, 60, value.track_descriptor)
        MutableTracePacketDefaults.ADAPTER.encodeWithTag(writer, 59, value.trace_packet_defaults)
        ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.sequence_flags)
        MutableTrackEvent.ADAPTER.encodeWithTag(writer, 11, value.track_event)
        ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.trusted_packet_sequence_id)
        ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.timestamp)
      }

      // Every field starts null and stays null if its tag never appears; when a tag repeats, the
      // later value replaces the earlier one. nextTag returns -1 at the end of this message, and
      // any other tag is kept by readUnknownField so a re-encode writes it back.
      override fun decode(reader: ProtoReader): MutableTracePacket {
        var timestamp: Long? = null
        var trusted_packet_sequence_id: Int? = null
        var track_event: MutableTrackEvent? = null
        var sequence_flags: Int? = null
        var trace_packet_defaults: MutableTracePacketDefaults? = null
        var track_descriptor: MutableTrackDescriptor? = null
        var trace_uuid: MutableTraceUuid? = null
        val token = reader.beginMessage()
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          8 -> timestamp = ProtoAdapter.UINT64.decode(reader)
          10 -> trusted_packet_sequence_id = ProtoAdapter.UINT32.decode(reader)
          11 -> track_event = MutableTrackEvent.ADAPTER.decode(reader)
          13 -> sequence_flags = ProtoAdapter.UINT32.decode(reader)
          59 -> trace_packet_defaults = MutableTracePacketDefaults.ADAPTER.decode(reader)
          60 -> track_descriptor = MutableTrackDescriptor.ADAPTER.decode(reader)
          89 -> trace_uuid = MutableTraceUuid.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        return MutableTracePacket(
          timestamp = timestamp,
          trusted_packet_sequence_id = trusted_packet_sequence_id,
          track_event = track_event,
          sequence_flags = sequence_flags,
          trace_packet_defaults = trace_packet_defaults,
          track_descriptor = track_descriptor,
          trace_uuid = trace_uuid,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // No redacted copy is offered; the call always throws.
      override fun redact(value: MutableTracePacket): MutableTracePacket = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
