/*
 * MutableDebugAnnotation holds one DebugAnnotation message in fields that can be changed in place:
 * a name given either as an interned index or as a string, at most one scalar value, two lists of
 * nested annotations, and the raw bytes of fields it does not recognise. The companion ADAPTER
 * turns instances into protobuf bytes and back. Its size, forward encode and reverse encode
 * methods each cover the same ten tags plus the unknown bytes. decode rebuilds an instance through
 * the constructor, so the init checks on both oneof groups run on decoded data too; assigning
 * fields after construction is not checked.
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
import com.squareup.wire.internal.countNonNull
import com.squareup.wire.internal.sanitize
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * In-place mutable wire generated model class for message type
 * `androidx.tracing.wire.protos.DebugAnnotation`.
 */
@Suppress("unnecessary_safe_call")
class MutableDebugAnnotation(
    name_iid: Long? = null,
    name: String? = null,
    bool_value: Boolean? = null,
    uint_value: Long? = null,
    int_value: Long? = null,
    double_value: Double? = null,
    string_value: String? = null,
    string_value_iid: Long? = null,
    @WireField(
        tag = 11,
        adapter = "androidx.tracing.wire.protos.MutableDebugAnnotation#ADAPTER",
        label = WireField.Label.REPEATED,
        jsonName = "dictEntries",
        schemaIndex = 8
    )
    var dict_entries: List<MutableDebugAnnotation> = emptyList(),
    @WireField(
        tag = 12,
        adapter = "androidx.tracing.wire.protos.MutableDebugAnnotation#ADAPTER",
        label = WireField.Label.REPEATED,
        jsonName = "arrayValues",
        schemaIndex = 9
    )
    var array_values: List<MutableDebugAnnotation> = emptyList(),
    override var unknownFields: ByteString = ByteString.EMPTY
) : Message<MutableDebugAnnotation, Nothing>(ADAPTER, unknownFields) {
    /**
     * Index of the interned annotation name.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        jsonName = "nameIid",
        oneofName = "name_field",
        schemaIndex = 0
    )
    /**
     * name_iid and name are the two members of the name_field oneof, and init rejects an instance
     * where both are non-null.
     */
    var name_iid: Long? = name_iid

    /**
     * This string alternative to name_iid sits on tag 10, out of order with the other tags, and
     * declares no jsonName.
     */
    @WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        oneofName = "name_field",
        schemaIndex = 1
    )
    var name: String? = name

    /**
     * bool_value is the first of six members of the value oneof, which uses tags 2 to 6 and 17;
     * schemaIndex follows declaration order, not tag order.
     */
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "boolValue",
        oneofName = "value",
        schemaIndex = 2
    )
    var bool_value: Boolean? = bool_value

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        jsonName = "uintValue",
        oneofName = "value",
        schemaIndex = 3
    )
    /**
     * UINT64 reads the 64 bits as unsigned, so a wire value of 2^64-1 arrives in this Long as -1.
     */
    var uint_value: Long? = uint_value

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "intValue",
        oneofName = "value",
        schemaIndex = 4
    )
    /**
     * INT64 stores the signed Long as a plain varint, so a negative value such as -1 takes ten
     * bytes on the wire.
     */
    var int_value: Long? = int_value

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        jsonName = "doubleValue",
        oneofName = "value",
        schemaIndex = 5
    )
    /**
     * DOUBLE is written as a fixed 8-byte value after its one-byte tag key.
     */
    var double_value: Double? = double_value

    @WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "stringValue",
        oneofName = "value",
        schemaIndex = 6
    )
    var string_value: String? = string_value

    /**
     * Index of the interned string value.
     */
    @WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        jsonName = "stringValueIid",
        oneofName = "value",
        schemaIndex = 7
    )
    /**
     * Tag 17 needs a two-byte key on the wire, because (17 << 3) = 136 is above the 127 that fits
     * in one varint byte.
     */
    var string_value_iid: Long? = string_value_iid

    /**
     * init runs for direct construction and for ADAPTER.decode; for example name_iid = 3 together
     * with name = "x" counts 2 non-null values, so require throws IllegalArgumentException.
     */
    init {
        require(countNonNull(name_iid, name) <= 1) {
            "At most one of name_iid, name may be non-null"
        }
        require(countNonNull(bool_value, uint_value, int_value, double_value, string_value,
            string_value_iid) <= 1) {
            "At most one of bool_value, uint_value, int_value, double_value, string_value, string_value_iid may be non-null"
        }
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * newBuilder is hidden from Kotlin callers and always throws, because instances are edited by
     * assigning their var fields directly.
     */
    override fun newBuilder(): Nothing = throw
        UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

    /**
     * equals compares every field, unknownFields included; the list checks compare element by
     * element and so recurse through the nested annotations.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MutableDebugAnnotation) return false
        if (unknownFields != other.unknownFields) return false
        if (name_iid != other.name_iid) return false
        if (name != other.name) return false
        if (bool_value != other.bool_value) return false
        if (uint_value != other.uint_value) return false
        if (int_value != other.int_value) return false
        if (double_value != other.double_value) return false
        if (string_value != other.string_value) return false
        if (string_value_iid != other.string_value_iid) return false
        if (dict_entries != other.dict_entries) return false
        if (array_values != other.array_values) return false
        return true
    }

    /**
     * hashCode folds each field in with multiply-by-37-and-add, and a null field adds 0, so
     * instances that are equal hash the same; mutating an instance changes its hash, so one
     * already stored as a HashSet element or map key is no longer found.
     */
    override fun hashCode(): Int {
        var result = 0
        // This starts the hash from unknownFields and replaces the 0 assigned above.
        result = unknownFields.hashCode()
        result = result * 37 + (name_iid?.hashCode() ?: 0)
        result = result * 37 + (name?.hashCode() ?: 0)
        result = result * 37 + (bool_value?.hashCode() ?: 0)
        result = result * 37 + (uint_value?.hashCode() ?: 0)
        result = result * 37 + (int_value?.hashCode() ?: 0)
        result = result * 37 + (double_value?.hashCode() ?: 0)
        result = result * 37 + (string_value?.hashCode() ?: 0)
        result = result * 37 + (string_value_iid?.hashCode() ?: 0)
        result = result * 37 + dict_entries.hashCode()
        result = result * 37 + array_values.hashCode()
        return result
    }

    /**
     * toString lists only non-null fields and non-empty lists, passes strings through sanitize and
     * never prints unknownFields; name_iid = 3 with int_value = 5 gives
     * "MutableDebugAnnotation{name_iid=3, int_value=5}".
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (name_iid != null) result += """name_iid=$name_iid"""
        if (name != null) result += """name=${sanitize(name!!)}"""
        if (bool_value != null) result += """bool_value=$bool_value"""
        if (uint_value != null) result += """uint_value=$uint_value"""
        if (int_value != null) result += """int_value=$int_value"""
        if (double_value != null) result += """double_value=$double_value"""
        if (string_value != null) result += """string_value=${sanitize(string_value!!)}"""
        if (string_value_iid != null) result += """string_value_iid=$string_value_iid"""
        if (dict_entries.isNotEmpty()) result += """dict_entries=$dict_entries"""
        if (array_values.isNotEmpty()) result += """array_values=$array_values"""
        return result.joinToString(prefix = "MutableDebugAnnotation{", separator = ", ", postfix =
        "}")
    }

    companion object {
        /**
         * JvmField exposes ADAPTER as a static field, and the WireField annotations name it by
         * that path; its own methods use it again for the nested dict_entries and array_values
         * lists.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<MutableDebugAnnotation> = object :
            ProtoAdapter<MutableDebugAnnotation>(
                FieldEncoding.LENGTH_DELIMITED, 
                MutableDebugAnnotation::class, 
                "type.googleapis.com/androidx.tracing.wire.protos.DebugAnnotation", 
                Syntax.PROTO_3, 
                null, 
                "perfetto_trace.proto"
            ) {
            // The size is the sum of each field's tagged size, where a null field adds nothing;
            // each list element counts as its own tag, length prefix and recursively computed
            // body.
            override fun encodedSize(value: MutableDebugAnnotation): Int {
                var size = value.unknownFields.size
                size += UINT64.encodedSizeWithTag(1, value.name_iid)
                size += STRING.encodedSizeWithTag(10, value.name)
                size += BOOL.encodedSizeWithTag(2, value.bool_value)
                size += UINT64.encodedSizeWithTag(3, value.uint_value)
                size += INT64.encodedSizeWithTag(4, value.int_value)
                size += DOUBLE.encodedSizeWithTag(5, value.double_value)
                size += STRING.encodedSizeWithTag(6, value.string_value)
                size += UINT64.encodedSizeWithTag(17, value.string_value_iid)
                size += ADAPTER.asRepeated().encodedSizeWithTag(11, value.dict_entries)
                size += ADAPTER.asRepeated().encodedSizeWithTag(12, value.array_values)
                return size
            }

            // Forward encode writes the lists first, then the scalars, then the unknown bytes;
            // decode accepts tags in any order, so this order does not have to match tag numbers.
            override fun encode(writer: ProtoWriter, value: MutableDebugAnnotation) {
                ADAPTER.asRepeated().encodeWithTag(writer, 11, value.dict_entries)
                ADAPTER.asRepeated().encodeWithTag(writer, 12, value.array_values)
                UINT64.encodeWithTag(writer, 1, value.name_iid)
                STRING.encodeWithTag(writer, 10, value.name)
                BOOL.encodeWithTag(writer, 2, value.bool_value)
                UINT64.encodeWithTag(writer, 3, value.uint_value)
                INT64.encodeWithTag(writer, 4, value.int_value)
                DOUBLE.encodeWithTag(writer, 5, value.double_value)
                STRING.encodeWithTag(writer, 6, value.string_value)
                UINT64.encodeWithTag(writer, 17, value.string_value_iid)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its output from the end backwards, so these calls run in
            // exactly the reverse order of the forward encode, and the finished bytes match it;
            // unknownFields is written first here because it comes last in the output.
            override fun encode(writer: ReverseProtoWriter, value: MutableDebugAnnotation) {
                writer.writeBytes(value.unknownFields)
                UINT64.encodeWithTag(writer, 17, value.string_value_iid)
                STRING.encodeWithTag(writer, 6, value.string_value)
                DOUBLE.encodeWithTag(writer, 5, value.double_value)
                INT64.encodeWithTag(writer, 4, value.int_value)
                UINT64.encodeWithTag(writer, 3, value.uint_value)
                BOOL.encodeWithTag(writer, 2, value.bool_value)
                STRING.encodeWithTag(writer, 10, value.name)
                UINT64.encodeWithTag(writer, 1, value.name_iid)
                ADAPTER.asRepeated().encodeWithTag(writer, 12, value.array_values)
                ADAPTER.asRepeated().encodeWithTag(writer, 11, value.dict_entries)
            }

            // decode loops until nextTag returns -1 at the message end; a scalar tag seen twice
            // keeps its last value, and list tags append one recursively decoded annotation per
            // occurrence.
            override fun decode(reader: ProtoReader): MutableDebugAnnotation {
                var name_iid: Long? = null
                var name: String? = null
                var bool_value: Boolean? = null
                var uint_value: Long? = null
                var int_value: Long? = null
                var double_value: Double? = null
                var string_value: String? = null
                var string_value_iid: Long? = null
                // These mutable lists are passed to the constructor directly and become the
                // instance's dict_entries and array_values.
                val dict_entries = mutableListOf<MutableDebugAnnotation>()
                val array_values = mutableListOf<MutableDebugAnnotation>()
                // The token from beginMessage must be handed back to
                // endMessageAndGetUnknownFields, which collects the bytes that readUnknownField
                // kept for tags not listed below.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> name_iid = UINT64.decode(reader)
                        10 -> name = STRING.decode(reader)
                        2 -> bool_value = BOOL.decode(reader)
                        3 -> uint_value = UINT64.decode(reader)
                        4 -> int_value = INT64.decode(reader)
                        5 -> double_value = DOUBLE.decode(reader)
                        6 -> string_value = STRING.decode(reader)
                        17 -> string_value_iid = UINT64.decode(reader)
                        11 -> dict_entries.add(ADAPTER.decode(reader))
                        12 -> array_values.add(ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // If the input carries both tag 1 and tag 10, or two value tags, this constructor
                // call throws from the init checks.
                return MutableDebugAnnotation(
                    name_iid = name_iid,
                    name = name,
                    bool_value = bool_value,
                    uint_value = uint_value,
                    int_value = int_value,
                    double_value = double_value,
                    string_value = string_value,
                    string_value_iid = string_value_iid,
                    dict_entries = dict_entries,
                    array_values = array_values,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // redact is not offered for this mutable type and always throws
            // UnsupportedOperationException.
            @SuppressWarnings("deprecated")
            @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
            override fun redact(value: MutableDebugAnnotation): MutableDebugAnnotation = throw
                UnsupportedOperationException("redact() is unsupported for mutable message types")
        }

        /**
         * A fixed serialVersionUID of 0 keeps the Java serialization identity of this class
         * constant.
         */
        private const val serialVersionUID: Long = 0L
    }
}
