package androidx.tracing

import androidx.tracing.wire.TraceSink
import androidx.tracing.wire.protos.MutableTracePacket
import androidx.tracing.wire.protos.MutableTracePacketDefaults
import androidx.tracing.wire.protos.MutableTraceUuid
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * Records trace sections into [sink]. Only the categories in [enabledCategories] are recorded; all
 * of them when it is null.
 */
class TraceDriver @JvmOverloads constructor(
  private val sink: TraceSink,
  enabledCategories: Set<String>? = null,
) {
  /** Where this driver's packets go, and the tracks they are on. */
  val context: TraceContext = TraceContext(sink)

  /** Begins and ends the sections of this driver. */
  val tracer: Tracer = Tracer(context, enabledCategories)

  /** Flushes and closes the sink. */
  fun close() {
    sink.flush()
    sink.close()
  }
}

/**
 * One packet sequence in a sink. Its first packet clears the incremental state, sets the clock
 * and carries the trace's uuid; the process track's descriptor follows.
 */
class TraceContext internal constructor(private val sink: TraceSink) {
  /**
   * A process-wide counter starting at 1 gives each context its own id, so two drivers in one
   * process write separate sequences.
   */
  private val sequenceId = nextSequenceId.getAndIncrement()

  /**
   * This must stay above `process`. Initializers run in declaration order, so the clearing packet
   * is written before the process descriptor.
   */
  init {
    emit(
      MutableTracePacket(
        sequence_flags = SEQ_INCREMENTAL_STATE_CLEARED,
        trace_packet_defaults = MutableTracePacketDefaults(timestamp_clock_id = CLOCK_BOOTTIME),
        trace_uuid = MutableTraceUuid(msb = Random.nextLong(), lsb = Random.nextLong()),
      )
    )
  }

  /** The track of this process. */
  val process: ProcessTrack =
    ProcessHandle.current().let { ProcessTrack(this, it.pid().toInt(), it.info().command().orElse("")) }

  /** Stamps [packet] with the time and this sequence, and writes it. */
  internal fun emit(packet: MutableTracePacket) {
    // Every packet, descriptors included, is stamped here. Any timestamp set earlier is
    // overwritten.
    packet.timestamp = System.nanoTime()
    packet.trusted_packet_sequence_id = sequenceId
    sink.enqueue(packet)
  }

  private companion object {
    const val SEQ_INCREMENTAL_STATE_CLEARED = 1
    const val CLOCK_BOOTTIME = 6
    /**
     * Shared by all contexts. getAndIncrement keeps ids distinct when contexts are made on several
     * threads at once.
     */
    val nextSequenceId = AtomicInteger(1)
  }
}
