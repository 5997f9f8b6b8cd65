/*
 * Exercises the tracing entry points end to end: a helper installs a TraceDriver that writes to a
 * temp file, runs tracing calls, then decodes the file into packets for the assertions. The tests
 * check event order and names and which thread's track each event lands on. They also check how
 * flow ids link coroutine and manual sections across threads, how exceptions are recorded and
 * rethrown, and how categories filter events. Further checks cover the header and descriptor
 * packets at the start of the file, and one test calls every entry point with no driver installed.
 */
package com.android.tools.tracer

import androidx.tracing.TraceDriver
import androidx.tracing.wire.TraceSink
import androidx.tracing.wire.protos.MutableTracePacket
import androidx.tracing.wire.protos.MutableTrackEvent
import androidx.tracing.wire.protos.MutableTrackEvent.Type.TYPE_INSTANT
import androidx.tracing.wire.protos.MutableTrackEvent.Type.TYPE_SLICE_BEGIN
import androidx.tracing.wire.protos.MutableTrackEvent.Type.TYPE_SLICE_END
import com.squareup.wire.ProtoReader
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okio.Buffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PerfettoTracerTest {
  /** Installs a driver over a new file, runs [block], then reads the packets back from the file. */
  private fun record(categories: Set<String>? = null, block: () -> Unit): List<MutableTracePacket> {
    // deleteOnExit removes the file only when the JVM exits, so each call's file stays in place
    // until then.
    val file = File.createTempFile("test", ".perfetto-trace").apply { deleteOnExit() }
    val driver = TraceDriver(TraceSink(file), categories)
    Tracing.setDriver(driver)
    try {
      block()
    } finally {
      // Removing and closing the driver in finally, even when block throws, keeps later tests from
      // seeing a live driver, and the file is read only after close returns.
      Tracing.setDriver(null)
      driver.close()
    }
    val reader = ProtoReader(Buffer().write(file.readBytes()))
    val packets = mutableListOf<MutableTracePacket>()
    // The file is read as a sequence of field-1 entries, each one a length-delimited TracePacket;
    // any other tag fails the test.
    reader.forEachTag { tag ->
      assertEquals(1, tag)
      packets += MutableTracePacket.ADAPTER.decode(reader)
    }
    return packets
  }

  /**
   * Keeps only packets that carry a track event, dropping header and descriptor packets.
   */
  private val List<MutableTracePacket>.events: List<MutableTrackEvent>
    get() = mapNotNull { it.track_event }

  /**
   * single fails when no event or more than one event has the name, so each lookup also checks
   * that the name is unique.
   */
  private fun List<MutableTrackEvent>.named(name: String) = single { it.name == name }

  @Test
  fun `trace records nested sections on each thread's own track`() {
    val events =
      record {
        trace("cat", "outer") { trace("cat", "inner") {} }
        thread { trace("cat", "other") {} }.join()
      }.events
    // End events carry no name. The six events read: outer begin, inner begin, two ends, then the
    // other thread's begin and end.
    assertEquals(
      listOf(TYPE_SLICE_BEGIN, TYPE_SLICE_BEGIN, TYPE_SLICE_END, TYPE_SLICE_END, TYPE_SLICE_BEGIN, TYPE_SLICE_END),
      events.map { it.type },
    )
    assertEquals(listOf("outer", "inner", null, null, "other", null), events.map { it.name })
    assertEquals(listOf("cat"), events.named("outer").categories)
    // The first four events share the calling thread's track, while the second thread's pair sits
    // on a separate track of its own.
    assertEquals(4, events.count { it.track_uuid == events[0].track_uuid })
    assertNotEquals(events[0].track_uuid, events.named("other").track_uuid)
    assertEquals(events[4].track_uuid, events[5].track_uuid)
  }

  @Test
  fun `traceCoroutine links the sections begun inside it on another thread`() {
    val events =
      record {
        val result =
          runBlocking {
            traceCoroutine("cat", "coroutine") {
              withContext(Dispatchers.IO) { trace("cat", "inside") { 42 } }
            }
          }
        assertEquals(42, result)
      }.events
    val coroutine = events.named("coroutine")
    val inside = events.named("inside")
    // The inner section runs on an IO thread, so it lands on another track; the single shared flow
    // id is what links it to the coroutine section.
    assertNotEquals(coroutine.track_uuid, inside.track_uuid)
    assertEquals(coroutine.flow_ids, inside.flow_ids)
    assertEquals(1, coroutine.flow_ids.size)
  }

  @Test
  fun `beginSectionWithMetadata and endSection record a manual section linked to a given token`() {
    val events =
      record {
        // Begins a section through the tracer directly with no parent token. Its propagationToken
        // then becomes the parent of the manual section below.
        val parent = Tracing.getTracer()!!.beginSectionWithMetadata("cat", "parent", null, false)
        parent.metadata.dispatchToTraceSink()
        beginSectionWithMetadata("cat", "manual", parent.propagationToken)
        endSection()
        parent.closeable.close()
      }.events
    assertEquals(listOf(TYPE_SLICE_BEGIN, TYPE_SLICE_BEGIN, TYPE_SLICE_END, TYPE_SLICE_END), events.map { it.type })
    assertEquals(events.named("parent").flow_ids, events.named("manual").flow_ids)
    // Both sections run on the test thread, so all four events share one track.
    assertEquals(1, events.map { it.track_uuid }.distinct().size)
  }

  @Test
  fun `isTracingEnabled is true exactly while a driver is installed`() {
    assertFalse(isTracingEnabled())
    record { assertTrue(isTracingEnabled()) }
    assertFalse(isTracingEnabled())
  }

  @Test
  fun `an exception out of trace is recorded and rethrown unchanged`() {
    val failure = IllegalStateException("boom")
    val events =
      record {
        // assertSame, not just a type match, proves that trace rethrows the very exception object
        // instead of wrapping it.
        val thrown = assertThrows(IllegalStateException::class.java) { trace("cat", "work") { throw failure } }
        assertSame(failure, thrown)
      }.events
    // The failure shows up as an instant event between the section's begin and end, named after
    // the section plus .exception.
    assertEquals(listOf(TYPE_SLICE_BEGIN, TYPE_INSTANT, TYPE_SLICE_END), events.map { it.type })
    val instant = events.named("work.exception")
    assertEquals(listOf("cat"), instant.categories)
    assertEquals(
      mapOf("class" to "java.lang.IllegalStateException", "message" to "boom"),
      instant.debug_annotations.associate { it.name to it.string_value },
    )
    // failure was created in this test method, so stackTrace[0] lies here. That innermost frame
    // must be the last one in the recorded callstack, and the frame count must match the stack
    // trace.
    val frames = instant.callstack!!.frames
    assertEquals(failure.stackTrace.size, frames.size)
    assertEquals(failure.stackTrace[0].lineNumber, frames.last().line_number)
    assertTrue(frames.last().function_name!!.endsWith("PerfettoTracerTest.an exception out of trace is recorded and rethrown unchanged"))
  }

  @Test
  fun `an exception out of traceCoroutine is rethrown unchanged, and recorded only for an enabled category`() {
    val failure = IllegalArgumentException("bad")
    val events =
      record(categories = setOf("on")) {
        for (category in listOf("on", "off")) {
          val thrown =
            assertThrows(IllegalArgumentException::class.java) {
              runBlocking { traceCoroutine(category, "work") { withContext(Dispatchers.IO) { throw failure } } }
            }
          assertSame(failure, thrown)
        }
      }.events
    // The "off" pass adds no events, leaving just the three from the "on" pass.
    assertEquals(listOf(TYPE_SLICE_BEGIN, TYPE_INSTANT, TYPE_SLICE_END), events.map { it.type })
    assertEquals(listOf("on"), events.named("work.exception").categories)
  }

  @Test
  fun `the file holds the sequence header, then process and thread descriptors, then the events`() {
    val packets = record { trace("cat", "work") {} }
    // Packet order is header, process descriptor, thread descriptor, then the section's begin and
    // end, five packets in all.
    val header = packets[0]
    assertEquals(1, header.sequence_flags)
    assertEquals(6, header.trace_packet_defaults!!.timestamp_clock_id)
    assertEquals(1, packets.count { it.trace_uuid != null })
    assertEquals(1, packets.map { it.trusted_packet_sequence_id }.distinct().size)
    val process = packets[1].track_descriptor!!
    assertEquals(ProcessHandle.current().pid().toInt(), process.process!!.pid)
    val thread = packets[2].track_descriptor!!
    assertEquals(Thread.currentThread().id, thread.thread!!.tid)
    assertEquals(Thread.currentThread().name, thread.thread!!.thread_name)
    // The thread track is a child of the process track, and the first event references the thread
    // track, tying the section to this thread's id and name.
    assertEquals(process.uuid, thread.parent_uuid)
    assertEquals(thread.uuid, packets[3].track_event!!.track_uuid)
    assertEquals(5, packets.size)
  }

  @Test
  fun `a disabled category records nothing and its block still runs`() {
    var runs = 0
    // Only the absence of track events is asserted; header and descriptor packets are not checked
    // here.
    val packets =
      record(categories = setOf("on")) {
        trace("off", "sync") { runs++ }
        runBlocking { traceCoroutine("off", "coroutine") { runs++ } }
      }
    // Each block runs exactly once even though its category is filtered out.
    assertEquals(2, runs)
    assertTrue(packets.events.isEmpty())
  }

  @Test
  fun `with no driver installed every call just runs its block`() {
    // With no driver, trace and traceCoroutine return their block's result, and the manual begin
    // and end calls complete without throwing.
    assertEquals(1, trace("cat", "sync") { 1 })
    assertEquals(2, runBlocking { traceCoroutine("cat", "coroutine") { 2 } })
    beginSectionWithMetadata("cat", "manual")
    endSection()
  }

  @Test
  fun `a root section inside a coroutine section takes no parent`() {
    val events =
      record {
        runBlocking { traceCoroutine("cat", "coroutine") { trace("cat", "root", isRoot = true) {} } }
      }.events
    // isRoot = true keeps the section from taking the coroutine's flow id, so the two flow id
    // lists differ.
    assertNotEquals(events.named("coroutine").flow_ids, events.named("root").flow_ids)
  }
}
