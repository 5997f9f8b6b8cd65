package androidx.tracing.wire

import androidx.tracing.wire.protos.MutableTracePacket
import com.squareup.wire.ProtoWriter
import java.io.File
import okio.buffer
import okio.sink

/**
 * Writes trace packets to [file] as a Perfetto `Trace`: each packet is one length-delimited
 * `packet` field (tag 1). Safe to call from any thread.
 */
class TraceSink(file: File) {
  private val out = file.sink().buffer()
  /**
   * Packets accumulate in the buffer and reach the file only when it fills or on flush or close.
   */
  private val writer = ProtoWriter(out)

  /** Appends [packet] to the trace. */
  internal fun enqueue(packet: MutableTracePacket) {
    // The lock keeps one packet's bytes together when several threads write at once.
    synchronized(this) { MutableTracePacket.ADAPTER.encodeWithTag(writer, 1, packet) }
  }

  /** Writes the buffered packets to the file. */
  fun flush() {
    synchronized(this) { out.flush() }
  }

  /** Flushes and closes the file. */
  fun close() {
    synchronized(this) { out.close() }
  }
}
