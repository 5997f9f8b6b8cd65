/*
 * Holds a track descriptor as mutable nullable fields and encodes it, through the companion
 * ADAPTER, as field 60 of a trace packet. ProcessTrack writes one with uuid and process set for
 * its own track, and one per thread with uuid, thread and parent_uuid set, the last being the
 * process track's uuid, which links each thread track to its process. Unlike the packet type, this
 * class and its adapter are public.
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
 * Mutable Wire message for a track descriptor: names a track by its uuid, and says which process
 * or thread it stands for and which track it sits under.
 */
class MutableTrackDescriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    schemaIndex = 0,
  )
  var uuid: Long? = null,
  @field:WireField(
    tag = 3,
    adapter = "androidx.tracing.wire.protos.MutableProcessDescriptor#ADAPTER",
    schemaIndex = 1,
  )
  var process: MutableProcessDescriptor? = null,
  @field:WireField(
    tag = 4,
    adapter = "androidx.tracing.wire.protos.MutableThreadDescriptor#ADAPTER",
    schemaIndex = 2,
  )
  var thread: MutableThreadDescriptor? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    jsonName = "parentUuid",
    schemaIndex = 3,
  )
  var parent_uuid: Long? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTrackDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throwing: there is no builder, and fields are changed in place.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException(
      "newBuilder() is unsupported for mutable message types")

  /**
   * Value equality over unknownFields, uuid, process, thread and parent_uuid, with nested
   * descriptors compared by their own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTrackDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (process != other.process) return false
    if (thread != other.thread) return false
    if (parent_uuid != other.parent_uuid) return false
    return true
  }

  /**
   * The unknown fields' hash, then each field folded in as result * 37 + hash, with null counting
   * as 0.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (uuid?.hashCode() ?: 0)
    result = result * 37 + (process?.hashCode() ?: 0)
    result = result * 37 + (thread?.hashCode() ?: 0)
    result = result * 37 + (parent_uuid?.hashCode() ?: 0)
    return result
  }

  /**
   * Prints only the fields that are set, so a descriptor with just uuid = 7 prints
   * MutableTrackDescriptor{uuid=7}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (uuid != null) result += """uuid=$uuid"""
    if (process != null) result += """process=$process"""
    if (thread != null) result += """thread=$thread"""
    if (parent_uuid != null) result += """parent_uuid=$parent_uuid"""
    return result.joinToString(prefix = "MutableTrackDescriptor{", separator = ", ", postfix =
        "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * Declares the message length-delimited and proto3, and names the schema by type URL and
     * perfetto_trace.proto.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<MutableTrackDescriptor> = object :
        ProtoAdapter<MutableTrackDescriptor>(
      FieldEncoding.LENGTH_DELIMITED,
      MutableTrackDescriptor::class,
      "type.googleapis.com/androidx.tracing.wire.protos.TrackDescriptor",
      Syntax.PROTO_3,
      null,
      "perfetto_trace.proto"
    ) {
      // Sums the same tags that encode writes: 1, 3, 4 and 5. The uuids come from Random.nextLong
      // and may be negative; UINT64 writes all 64 bits as unsigned, so a negative uuid costs a
      // 1-byte key plus a 10-byte varint, and decode gives back the same Long.
      override fun encodedSize(value: MutableTrackDescriptor): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uuid)
        size += MutableProcessDescriptor.ADAPTER.encodedSizeWithTag(3, value.process)
        size += MutableThreadDescriptor.ADAPTER.encodedSizeWithTag(4, value.thread)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.parent_uuid)
        return size
      }

      // Forward order: uuid, process, thread, parent_uuid, then the unknown bytes.
      override fun encode(writer: ProtoWriter, value: MutableTrackDescriptor) {
        ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uuid)
        MutableProcessDescriptor.ADAPTER.encodeWithTag(writer, 3, value.process)
        MutableThreadDescriptor.ADAPTER.encodeWithTag(writer, 4, value.thread)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.parent_uuid)
        writer.writeBytes(value.unknownFields)
      }

      // Mirror of the forward encode, since the reverse writer prepends: unknown bytes first, uuid
      // last.
      override fun encode(writer: ReverseProtoWriter, value: MutableTrackDescriptor) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.parent_uuid)
        MutableThreadDescriptor.ADAPTER.encodeWithTag(writer, 4, value.thread)
        MutableProcessDescriptor.ADAPTER.encodeWithTag(writer, 3, value.process)
        ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uuid)
      }

      // Unset tags leave their fields null, a repeated tag keeps its last value, and any tag not
      // handled here, such as 2, is kept as an unknown field.
      override fun decode(reader: ProtoReader): MutableTrackDescriptor {
        var uuid: Long? = null
        var process: MutableProcessDescriptor? = null
        var thread: MutableThreadDescriptor? = null
        var parent_uuid: Long? = null
        val token = reader.beginMessage()
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          1 -> uuid = ProtoAdapter.UINT64.decode(reader)
          3 -> process = MutableProcessDescriptor.ADAPTER.decode(reader)
          4 -> thread = MutableThreadDescriptor.ADAPTER.decode(reader)
          5 -> parent_uuid = ProtoAdapter.UINT64.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        return MutableTrackDescriptor(
          uuid = uuid,
          process = process,
          thread = thread,
          parent_uuid = parent_uuid,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Always throws; redaction is not offered.
      override fun redact(value: MutableTrackDescriptor): MutableTrackDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
