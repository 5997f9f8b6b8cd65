/*
 * Checks that the mutable Wire trace messages round-trip through their adapters unchanged and that
 * they enforce their oneof rules. A shared helper encodes a packet, checks that a forward
 * ProtoWriter gives the same bytes as encodeByteString, and decodes the result. The tests then
 * compare the decoded packet with the original through the messages' equals.
 */
package androidx.tracing.wire.protos

import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class WireMessagesTest {
  private fun roundTrip(packet: MutableTracePacket): MutableTracePacket {
    // These bytes are the reference that the forward-writer output below must match, so a message
    // whose two encode overrides write fields in different orders fails here.
    val bytes = MutableTracePacket.ADAPTER.encodeByteString(packet)
    // The forward and the reverse writer give the same bytes.
    assertEquals(bytes, Buffer().apply { MutableTracePacket.ADAPTER.encode(ProtoWriter(this), packet) }.readByteString())
    return MutableTracePacket.ADAPTER.decode(bytes)
  }

  @Test
  fun `every message with fields set encodes and decodes back equal`() {
    // Sets a field in every message type, covering the adapters' encode and decode paths. Values
    // include negative and extreme ones such as -2, -1 and Long.MIN_VALUE, nested lists, and
    // several oneof cases of the debug annotation.
    val packet =
      MutableTracePacket(
        timestamp = 123L,
        trusted_packet_sequence_id = 7,
        sequence_flags = 1,
        trace_packet_defaults =
          MutableTracePacketDefaults(6, MutableTrackEventDefaults(track_uuid = -2L)),
        trace_uuid = MutableTraceUuid(msb = -1L, lsb = 5L),
        track_descriptor =
          MutableTrackDescriptor(
            uuid = 3L,
            process = MutableProcessDescriptor(pid = 10, cmdline = listOf("a", "b"), process_name = "p", process_labels = listOf("l")),
            thread = MutableThreadDescriptor(pid = 10, tid = 11L, thread_name = "t"),
            parent_uuid = 4L,
          ),
        track_event =
          MutableTrackEvent(
            type = MutableTrackEvent.Type.TYPE_INSTANT,
            track_uuid = Long.MIN_VALUE,
            categories = listOf("c1", "c2"),
            name = "n",
            flow_ids = listOf(1L, -1L),
            debug_annotations =
              listOf(
                MutableDebugAnnotation(name = "d", dict_entries = listOf(MutableDebugAnnotation(name_iid = 1, bool_value = true))),
                MutableDebugAnnotation(name = "a", array_values = listOf(MutableDebugAnnotation(uint_value = 2), MutableDebugAnnotation(int_value = -3))),
                MutableDebugAnnotation(name = "x", double_value = 0.5),
                MutableDebugAnnotation(name = "s", string_value = "v"),
                MutableDebugAnnotation(name = "i", string_value_iid = 9),
              ),
            callstack = MutableCallstack(listOf(MutableCallstack.MutableFrame("f", "F.kt", 12))),
          ),
      )
    // Equality here covers every field and the unknownFields bytes of each nested message.
    assertEquals(packet, roundTrip(packet))
  }

  @Test
  fun `unknown fields and enum values survive a round trip`() {
    // Field 999 (varint 5) on the packet; on the event, type 42, which the enum does not know.
    val unknown = Buffer().writeByte(0xb8).writeByte(0x3e).writeByte(5).readByteString()
    // Decoding an enum value the Type enum lacks leaves type null. The assertions below show the
    // value is still kept, since re-encoding yields the original two bytes.
    val event = MutableTrackEvent.ADAPTER.decode(ByteString.of(0x48, 42))
    assertNull(event.type)
    val packet = MutableTracePacket(track_event = event, unknownFields = unknown)
    val decoded = roundTrip(packet)
    assertEquals(packet, decoded)
    // Unknown fields at the packet level must come back byte for byte, not just compare equal.
    assertEquals(unknown, decoded.unknownFields)
    assertEquals(ByteString.of(0x48, 42), MutableTrackEvent.ADAPTER.encodeByteString(decoded.track_event!!))
  }

  @Test
  fun `a debug annotation holds at most one name and one value`() {
    // Setting two members of the same oneof in the constructor throws IllegalArgumentException,
    // both for the name pair and for the value group.
    assertThrows(IllegalArgumentException::class.java) { MutableDebugAnnotation(name_iid = 1, name = "n") }
    assertThrows(IllegalArgumentException::class.java) { MutableDebugAnnotation(bool_value = true, string_value = "s") }
    // Two values of the oneof on the wire fail the same way when decoded.
    assertThrows(IllegalArgumentException::class.java) {
      MutableDebugAnnotation.ADAPTER.decode(ByteString.of(0x10, 1, 0x18, 2))
    }
  }
}
