/*
 * Holds a thread description (pid, tid and thread name) as a mutable proto3 message, and encodes
 * and decodes it through the companion ADAPTER. Callers edit the var fields directly, because
 * newBuilder and redact both throw. A field at its default value of 0, 0L or "" is omitted from
 * the bytes. Unrecognised tags pass through unchanged in unknownFields.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The constructor defaults match the values that decode uses when a tag is absent, so an empty
 * byte string decodes to an instance equal to MutableThreadDescriptor().
 */
class MutableThreadDescriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  var pid: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  var tid: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "threadName",
    schemaIndex = 2,
  )
  var thread_name: String = "",
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableThreadDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws; make copies by calling the constructor with the fields you want.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException(
      "newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableThreadDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    if (pid != other.pid) return false
    if (tid != other.tid) return false
    if (thread_name != other.thread_name) return false
    return true
  }

  /**
   * Mutating any var after insertion into a hash-based collection changes this value and strands
   * the entry.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + pid.hashCode()
    result = result * 37 + tid.hashCode()
    result = result * 37 + thread_name.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the encoding, the text shows every field even at its default, for example pid=0 and
    // tid=0.
    result += """pid=$pid"""
    result += """tid=$tid"""
    result += """thread_name=${sanitize(thread_name)}"""
    return result.joinToString(prefix = "MutableThreadDescriptor{", separator = ", ", postfix =
        "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableThreadDescriptor> = object :
        ProtoAdapter<MutableThreadDescriptor>(
      FieldEncoding.LENGTH_DELIMITED,
      MutableThreadDescriptor::class,
      "type.googleapis.com/androidx.tracing.wire.protos.ThreadDescriptor",
      Syntax.PROTO_3,
      null,
      "perfetto_trace.proto"
    ) {
      // tid uses INT64 varint sizing: tid=300 costs one key byte plus a two-byte varint, 3 in all,
      // and tid=0L costs nothing.
      override fun encodedSize(value: MutableThreadDescriptor): Int {
        var size = value.unknownFields.size
        if (value.pid != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.pid)
        if (value.tid != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.tid)
        if (value.thread_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5,
            value.thread_name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableThreadDescriptor) {
        if (value.pid != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
        if (value.tid != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.tid)
        if (value.thread_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.thread_name)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MutableThreadDescriptor) {
        // The reverse writer prepends, so the unknown bytes go first and the tags descend from 5
        // to 1 to produce the forward order.
        writer.writeBytes(value.unknownFields)
        if (value.thread_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.thread_name)
        if (value.tid != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.tid)
        if (value.pid != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
      }

      override fun decode(reader: ProtoReader): MutableThreadDescriptor {
        var pid: Int = 0
        var tid: Long = 0L
        var thread_name: String = ""
        // After the loop the same token returns the unknown fields skipped inside it; the two
        // calls must stay paired around the loop.
        val token = reader.beginMessage()
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          1 -> pid = ProtoAdapter.INT32.decode(reader)
          // If tag 2 appears more than once, the last value read is kept.
          2 -> tid = ProtoAdapter.INT64.decode(reader)
          5 -> thread_name = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        return MutableThreadDescriptor(
          pid = pid,
          tid = tid,
          thread_name = thread_name,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Redaction is refused for this type; any caller that redacts generic messages gets this
      // exception.
      override fun redact(value: MutableThreadDescriptor): MutableThreadDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
