/*
 * Defines a mutable protobuf call stack: a list of frames, each with an optional function name,
 * source file and line number. Each message type comes with a Wire ProtoAdapter that sizes,
 * encodes and decodes it in proto3 form. The call stack adapter passes every frame to
 * MutableFrame.ADAPTER through asRepeated, so the encoded bytes are tag-1 frame records followed
 * by the preserved unknown-field bytes. Decoding rebuilds that shape and keeps unrecognised tags
 * in unknownFields so they survive a round trip. The fields are vars, and both newBuilder and
 * redact throw, so instances are changed in place rather than rebuilt.
 */
package androidx.tracing.wire.protos

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class MutableCallstack(
  @field:WireField(
    tag = 1,
    adapter = "androidx.tracing.wire.protos.MutableCallstack${'$'}MutableFrame#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  public var frames: List<MutableFrame> = emptyList(),
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableCallstack, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so the only way to change a value is to assign its var fields directly.
   */
  public override fun newBuilder(): Nothing =
    throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")


  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableCallstack) return false
    // Preserved unknown bytes take part in equality, so two call stacks with identical frames but
    // different unknown fields compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (frames != other.frames) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = 0
    // The starting 0 is overwritten at once; the hash is seeded from unknownFields and then folded
    // with 37, using the same fields that equals compares.
    result = unknownFields.hashCode()
    result = result * 37 + frames.hashCode()
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty frame list is left out, so a call stack with no frames prints as
    // MutableCallstack{}.
    if (frames.isNotEmpty()) result += """frames=$frames"""
    return result.joinToString(prefix = "MutableCallstack{", separator = ", ", postfix = "}")
  }

  public class MutableFrame(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      jsonName = "functionName",
      schemaIndex = 0,
    )
    public var function_name: String? = null,
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      jsonName = "sourceFile",
      schemaIndex = 1,
    )
    public var source_file: String? = null,
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      jsonName = "lineNumber",
      schemaIndex = 2,
    )
    public var line_number: Int? = null,
    override var unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<MutableFrame, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    public override fun newBuilder(): Nothing =
        throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")


    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is MutableFrame) return false
      if (unknownFields != other.unknownFields) return false
      if (function_name != other.function_name) return false
      if (source_file != other.source_file) return false
      if (line_number != other.line_number) return false
      return true
    }

    public override fun hashCode(): Int {
      var result = 0
      result = unknownFields.hashCode()
      // A null field adds 0. With h as the unknownFields hash, a frame that has only line_number =
      // 5 hashes to h*37*37*37 + 5, with Int overflow wrapping.
      result = result * 37 + (function_name?.hashCode() ?: 0)
      result = result * 37 + (source_file?.hashCode() ?: 0)
      result = result * 37 + (line_number?.hashCode() ?: 0)
      return result
    }

    public override fun toString(): String {
      val result = mutableListOf<String>()
      // Only non-null fields are printed; strings pass through sanitize before joining.
      function_name?.let { result += """function_name=${sanitize(it)}""" }
      source_file?.let { result += """source_file=${sanitize(it)}""" }
      line_number?.let { result += """line_number=$it""" }
      return result.joinToString(prefix = "MutableFrame{", separator = ", ", postfix = "}")
    }

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<MutableFrame> = object : ProtoAdapter<MutableFrame>(
        FieldEncoding.LENGTH_DELIMITED, 
        MutableFrame::class, 
        "type.googleapis.com/androidx.tracing.wire.protos.Callstack.Frame", 
        PROTO_3, 
        null, 
        "perfetto_trace.proto"
      ) {
        public override fun encodedSize(`value`: MutableFrame): Int {
          // The size starts from the unknown-field byte count because encode writes those bytes
          // back verbatim; a null field adds nothing.
          var size = value.unknownFields.size
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.function_name)
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.source_file)
          // Worked example: line_number = 300 takes one key byte for tag 3 plus two varint bytes,
          // so 3 bytes in total.
          size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.line_number)
          return size
        }

        public override fun encode(writer: ProtoWriter, `value`: MutableFrame) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.function_name)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.source_file)
          ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.line_number)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer fills its buffer from the back, so the calls run in the opposite
        // order to the forward encode; the output still reads tag 1, 2, 3, then the unknown
        // fields.
        public override fun encode(writer: ReverseProtoWriter, `value`: MutableFrame) {
          writer.writeBytes(value.unknownFields)
          ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.line_number)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.source_file)
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.function_name)
        }

        public override fun decode(reader: ProtoReader): MutableFrame {
          var function_name: String? = null
          var source_file: String? = null
          var line_number: Int? = null
          // forEachTag visits each field in the stream and returns the bytes of the fields skipped
          // by readUnknownField. If a tag appears more than once, the later value overwrites the
          // earlier one.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> function_name = ProtoAdapter.STRING.decode(reader)
              2 -> source_file = ProtoAdapter.STRING.decode(reader)
              3 -> line_number = ProtoAdapter.UINT32.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return MutableFrame(
            function_name = function_name,
            source_file = source_file,
            line_number = line_number,
            unknownFields = unknownFields
          )
        }

        // Always throws for this mutable type, so the adapter cannot produce redacted copies.
        public override fun redact(`value`: MutableFrame): Nothing =
            throw UnsupportedOperationException("redact() is unsupported for mutable message types")
      }

      private const val serialVersionUID: Long = 0L
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MutableCallstack> = object : ProtoAdapter<MutableCallstack>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableCallstack::class, 
      "type.googleapis.com/androidx.tracing.wire.protos.Callstack", 
      PROTO_3, 
      null, 
      "perfetto_trace.proto"
    ) {
      public override fun encodedSize(`value`: MutableCallstack): Int {
        var size = value.unknownFields.size
        // Each frame is sized as its own tag-1, length-prefixed record; an empty list adds 0.
        size += MutableFrame.ADAPTER.asRepeated().encodedSizeWithTag(1, value.frames)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: MutableCallstack) {
        MutableFrame.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.frames)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: MutableCallstack) {
        // Unknown bytes are written first here so that, once reversed, they end up after the
        // frames, as in the forward encode.
        writer.writeBytes(value.unknownFields)
        MutableFrame.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.frames)
      }

      public override fun decode(reader: ProtoReader): MutableCallstack {
        val frames = mutableListOf<MutableFrame>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record appends one frame in stream order, so frame records are collected
            // into a single list even when other tags come between them.
            1 -> frames.add(MutableFrame.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableCallstack(
          frames = frames,
          unknownFields = unknownFields
        )
      }

      public override fun redact(`value`: MutableCallstack): Nothing =
          throw UnsupportedOperationException("redact() is unsupported for mutable message types")
    }

    private const val serialVersionUID: Long = 0L
  }
}
