/*
 * Holds one track event as mutable fields and encodes it, through the companion ADAPTER, as field
 * 11 of a trace packet. Tracer fills type, categories, name and flow_ids for a slice begin; its
 * instant path sets type, categories and name on an event that Throwables built with annotations
 * and a callstack; and ThreadTrack sets track_uuid just before wrapping the event in a packet.
 * Repeated fields are lists, written one record per element and gathered into fresh lists on
 * decode, while the nested Type enum maps the event kind to and from its wire number.
 */
package androidx.tracing.wire.protos

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Mutable Wire message for a track event: a slice begin or end, or an instant, on the track that
 * track_uuid names.
 */
class MutableTrackEvent(
  @field:WireField(
    tag = 9,
    adapter = "androidx.tracing.wire.protos.MutableTrackEvent${'$'}Type#ADAPTER",
    schemaIndex = 0,
  )
  var type: Type? = null,
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    jsonName = "trackUuid",
    schemaIndex = 1,
  )
  var track_uuid: Long? = null,
  @field:WireField(
    tag = 22,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
  )
  var categories: List<String> = emptyList(),
  @field:WireField(
    tag = 23,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  var name: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "androidx.tracing.wire.protos.MutableDebugAnnotation#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "debugAnnotations",
    schemaIndex = 4,
  )
  var debug_annotations: List<MutableDebugAnnotation> = emptyList(),
  @field:WireField(
    tag = 47,
    adapter = "com.squareup.wire.ProtoAdapter#FIXED64",
    label = WireField.Label.REPEATED,
    jsonName = "flowIds",
    schemaIndex = 5,
  )
  var flow_ids: List<Long> = emptyList(),
  @field:WireField(
    tag = 55,
    adapter = "androidx.tracing.wire.protos.MutableCallstack#ADAPTER",
    schemaIndex = 6,
  )
  var callstack: MutableCallstack? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTrackEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Hidden from Kotlin and always throwing; fields are set directly instead of through a builder.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException(
      "newBuilder() is unsupported for mutable message types")

  // Value equality across unknownFields and all seven fields; lists compare element by element, so
  // their order matters.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTrackEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (track_uuid != other.track_uuid) return false
    if (categories != other.categories) return false
    if (name != other.name) return false
    if (debug_annotations != other.debug_annotations) return false
    if (flow_ids != other.flow_ids) return false
    if (callstack != other.callstack) return false
    return true
  }

  // Folds the unknown fields' hash and then each field as result * 37 + hash; nullable fields
  // count 0 when null, and lists add their own hash, which for an empty list is 1.
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (type?.hashCode() ?: 0)
    result = result * 37 + (track_uuid?.hashCode() ?: 0)
    result = result * 37 + categories.hashCode()
    result = result * 37 + (name?.hashCode() ?: 0)
    result = result * 37 + debug_annotations.hashCode()
    result = result * 37 + flow_ids.hashCode()
    result = result * 37 + (callstack?.hashCode() ?: 0)
    return result
  }

  // Skips null fields and empty lists; categories and name pass through sanitize before printing,
  // while nested messages print with their own toString.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (type != null) result += """type=$type"""
    if (track_uuid != null) result += """track_uuid=$track_uuid"""
    if (categories.isNotEmpty()) result += """categories=${sanitize(categories)}"""
    if (name != null) result += """name=${sanitize(name!!)}"""
    if (debug_annotations.isNotEmpty()) result += """debug_annotations=$debug_annotations"""
    if (flow_ids.isNotEmpty()) result += """flow_ids=$flow_ids"""
    if (callstack != null) result += """callstack=$callstack"""
    return result.joinToString(prefix = "MutableTrackEvent{", separator = ", ", postfix = "}")
  }

  /** The kind of a track event. */
  enum class Type(
    override val `value`: Int,
  ) : WireEnum {
    /**
     * The constants carry the wire numbers 0 to 3, and TYPE_UNSPECIFIED, 0, is also the value the
     * adapter is built with as its default.
     */
    TYPE_UNSPECIFIED(0),
    TYPE_SLICE_BEGIN(1),
    TYPE_SLICE_END(2),
    TYPE_INSTANT(3),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(
        Type::class,
        Syntax.PROTO_3,
        TYPE_UNSPECIFIED
      ) {
        // Returns null for a number with no constant, which makes the enum adapter throw
        // EnumConstantNotFoundException while decoding; the message decoder catches that.
        override fun fromValue(`value`: Int): Type? = entries.firstOrNull { it.value == value }
      }
    }
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * Length-delimited and proto3, named by type URL and perfetto_trace.proto.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<MutableTrackEvent> = object : ProtoAdapter<MutableTrackEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      MutableTrackEvent::class,
      "type.googleapis.com/androidx.tracing.wire.protos.TrackEvent",
      Syntax.PROTO_3,
      null,
      "perfetto_trace.proto"
    ) {
      // Adds the same tags in the same order as encode, so the length prefix matches the body.
      // Tags 22, 23 and 47 need 2-byte keys: a category list ["io"] adds 5 bytes (key, length and
      // two characters), and two flow ids add 20, since each FIXED64 value is 8 bytes.
      override fun encodedSize(value: MutableTrackEvent): Int {
        var size = value.unknownFields.size
        size += MutableDebugAnnotation.ADAPTER.asRepeated().encodedSizeWithTag(4,
            value.debug_annotations)
        size += Type.ADAPTER.encodedSizeWithTag(9, value.type)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(11, value.track_uuid)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(22, value.categories)
        size += ProtoAdapter.STRING.encodedSizeWithTag(23, value.name)
        // Each flow id is its own tag-47 record, not a packed list.
        size += ProtoAdapter.FIXED64.asRepeated().encodedSizeWithTag(47, value.flow_ids)
        size += MutableCallstack.ADAPTER.encodedSizeWithTag(55, value.callstack)
        return size
      }

      // Writes the fields in ascending tag order, starting with debug annotations at tag 4, and
      // the kept unknown bytes last.
      override fun encode(writer: ProtoWriter, value: MutableTrackEvent) {
        MutableDebugAnnotation.ADAPTER.asRepeated().encodeWithTag(writer, 4,
            value.debug_annotations)
        Type.ADAPTER.encodeWithTag(writer, 9, value.type)
        ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.track_uuid)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 22, value.categories)
        ProtoAdapter.STRING.encodeWithTag(writer, 23, value.name)
        ProtoAdapter.FIXED64.asRepeated().encodeWithTag(writer, 47, value.flow_ids)
        MutableCallstack.ADAPTER.encodeWithTag(writer, 55, value.callstack)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so after the unknown bytes the calls run from tag 55 down to
      // 4, giving the forward byte order.
      override fun encode(writer: ReverseProtoWriter, value: MutableTrackEvent) {
        writer.writeBytes(value.unknownFields)
        MutableCallstack.ADAPTER.encodeWithTag(writer, 55, value.callstack)
        ProtoAdapter.FIXED64.asRepeated().encodeWithTag(writer, 47, value.flow_ids)
        ProtoAdapter.STRING.encodeWithTag(writer, 23, value.name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 22, value.categories)
        ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.track_uuid)
        Type.ADAPTER.encodeWithTag(writer, 9, value.type)
        MutableDebugAnnotation.ADAPTER.asRepeated().encodeWithTag(writer, 4,
            value.debug_annotations)
      }

      // Repeated fields collect into fresh mutable lists, one element per record; scalars and
      // nested messages keep the last value seen. Tag -1 ends the message.
      override fun decode(reader: ProtoReader): MutableTrackEvent {
        var type: Type? = null
        var track_uuid: Long? = null
        val categories = mutableListOf<String>()
        var name: String? = null
        val debug_annotations = mutableListOf<MutableDebugAnnotation>()
        val flow_ids = mutableListOf<Long>()
        var callstack: MutableCallstack? = null
        val token = reader.beginMessage()
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          4 -> debug_annotations += MutableDebugAnnotation.ADAPTER.decode(reader)
          // A type number this enum does not know is kept with the unknown fields.
          9 -> try {
            type = Type.ADAPTER.decode(reader)
          } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
            // The number is stored as a VARINT unknown field under tag 9, so type stays null and a
            // re-encode writes the number back.
            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
          }
          11 -> track_uuid = ProtoAdapter.UINT64.decode(reader)
          22 -> categories += ProtoAdapter.STRING.decode(reader)
          23 -> name = ProtoAdapter.STRING.decode(reader)
          // Appends one id per tag-47 record, in the order the records appear.
          47 -> flow_ids += ProtoAdapter.FIXED64.decode(reader)
          55 -> callstack = MutableCallstack.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
        // Unknown fields gathered during the loop, including any unknown type number, come from
        // endMessageAndGetUnknownFields.
        return MutableTrackEvent(
          type = type,
          track_uuid = track_uuid,
          categories = categories,
          name = name,
          debug_annotations = debug_annotations,
          flow_ids = flow_ids,
          callstack = callstack,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Always throws; no redacted copy is made.
      override fun redact(value: MutableTrackEvent): MutableTrackEvent = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
