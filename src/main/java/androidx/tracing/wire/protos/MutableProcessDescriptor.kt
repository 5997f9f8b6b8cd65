/*
 * Holds a process description (pid, command line, process name and labels) as a mutable proto3
 * message, and converts it to and from protobuf bytes through the companion ADAPTER. Callers
 * change the var fields in place, because newBuilder and redact both throw. Each encode call reads
 * the field values current at that moment. Tags the decoder does not recognise are kept in
 * unknownFields and written back after the known fields.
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
 * Fields marked OMIT_IDENTITY are left out of the encoding while they hold 0 or the empty string;
 * the repeated fields write one entry per element, so an empty list adds no bytes.
 */
class MutableProcessDescriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  var pid: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  var cmdline: List<String> = emptyList(),
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "processName",
    schemaIndex = 2,
  )
  var process_name: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "processLabels",
    schemaIndex = 3,
  )
  var process_labels: List<String> = emptyList(),
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableProcessDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws, so a copy has to be made by calling the constructor; HIDDEN keeps Kotlin
   * callers from seeing it.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException(
      "newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableProcessDescriptor) return false
    // Preserved unknown bytes count toward equality, so matching known fields alone do not make
    // two instances equal.
    if (unknownFields != other.unknownFields) return false
    if (pid != other.pid) return false
    if (cmdline != other.cmdline) return false
    if (process_name != other.process_name) return false
    if (process_labels != other.process_labels) return false
    return true
  }

  /**
   * All fields are var, so the hash changes after any edit; an instance changed while stored in a
   * hash-based collection can no longer be found there.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + pid.hashCode()
    result = result * 37 + cmdline.hashCode()
    result = result * 37 + process_name.hashCode()
    result = result * 37 + process_labels.hashCode()
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """pid=$pid"""
    // Empty lists are left out of the text, but pid and process_name are always shown, even at
    // their defaults.
    if (cmdline.isNotEmpty()) result += """cmdline=${sanitize(cmdline)}"""
    result += """process_name=${sanitize(process_name)}"""
    if (process_labels.isNotEmpty()) result += """process_labels=${sanitize(process_labels)}"""
    return result.joinToString(prefix = "MutableProcessDescriptor{", separator = ", ", postfix =
        "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableProcessDescriptor> = object :
        ProtoAdapter<MutableProcessDescriptor>(
      FieldEncoding.LENGTH_DELIMITED,
      MutableProcessDescriptor::class,
      "type.googleapis.com/androidx.tracing.wire.protos.ProcessDescriptor",
      Syntax.PROTO_3,
      null,
      "perfetto_trace.proto"
    ) {
      // This must total exactly what encode writes, with the same zero and empty checks: pid=123
      // costs one key byte plus one varint byte, 2 in all; a negative pid is sign-extended to a
      // 10-byte varint, 11 with the key.
      override fun encodedSize(value: MutableProcessDescriptor): Int {
        var size = value.unknownFields.size
        if (value.pid != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.pid)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.cmdline)
        if (value.process_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6,
            value.process_name)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.process_labels)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableProcessDescriptor) {
        if (value.pid != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.cmdline)
        if (value.process_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 6,
            value.process_name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.process_labels)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MutableProcessDescriptor) {
        // ReverseProtoWriter builds its output from the end backwards, so writing the unknown
        // bytes first and the tags in descending order gives the same bytes as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.process_labels)
        if (value.process_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 6,
            value.process_name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.cmdline)
        if (value.pid != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
      }

      override fun decode(reader: ProtoReader): MutableProcessDescriptor {
        var pid: Int = 0
        val cmdline = mutableListOf<String>()
        var process_name: String = ""
        val process_labels = mutableListOf<String>()
        // This token must be passed to endMessageAndGetUnknownFields after the loop, which returns
        // the unknown tags that the loop skipped.
        val token = reader.beginMessage()
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          // A repeated singular tag overwrites the earlier value, so the last one wins; the list
          // tags append every occurrence in the order it arrives.
          1 -> pid = ProtoAdapter.INT32.decode(reader)
          2 -> cmdline += ProtoAdapter.STRING.decode(reader)
          6 -> process_name = ProtoAdapter.STRING.decode(reader)
          8 -> process_labels += ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        return MutableProcessDescriptor(
          pid = pid,
          cmdline = cmdline,
          process_name = process_name,
          process_labels = process_labels,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: MutableProcessDescriptor): MutableProcessDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
