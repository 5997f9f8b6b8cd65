package androidx.tracing

import androidx.tracing.wire.protos.MutableProcessDescriptor
import androidx.tracing.wire.protos.MutableThreadDescriptor
import androidx.tracing.wire.protos.MutableTracePacket
import androidx.tracing.wire.protos.MutableTrackDescriptor
import androidx.tracing.wire.protos.MutableTrackEvent
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** The track of process [pid]; its descriptor is written when it is made. */
class ProcessTrack internal constructor(
  private val context: TraceContext,
  private val pid: Int,
  name: String,
) {
  /**
   * The uuid is random, and nothing here checks it against other tracks' uuids.
   */
  private val uuid = Random.nextLong()
  /**
   * Keyed by thread id. computeIfAbsent runs the factory at most once per id, so each thread's
   * descriptor is written once.
   */
  private val threadTracks = ConcurrentHashMap<Long, ThreadTrack>()

  /** The most recently used thread track. */
  @Volatile var l1ThreadTrack: ThreadTrack? = null

  /** The thread track used before [l1ThreadTrack]. */
  @Volatile var l2ThreadTrack: ThreadTrack? = null

  init {
    context.emit(
      MutableTracePacket(
        track_descriptor =
          MutableTrackDescriptor(
            uuid = uuid,
            process = MutableProcessDescriptor(pid = pid, process_name = name),
          )
      )
    )
  }

  /**
   * Returns the track of thread [id], making it and writing its descriptor, under this process
   * track, the first time.
   */
  fun getOrCreateThreadTrack(id: Long, name: String): ThreadTrack =
    threadTracks.computeIfAbsent(id) {
      // The descriptor is emitted inside computeIfAbsent, so it precedes every event the new track
      // writes. The thread name is taken only at this first call.
      val track = ThreadTrack(context, id, Random.nextLong())
      context.emit(
        MutableTracePacket(
          track_descriptor =
            MutableTrackDescriptor(
              uuid = track.uuid,
              thread = MutableThreadDescriptor(pid = pid, tid = id, thread_name = name),
              parent_uuid = uuid,
            )
        )
      )
      track
    }

  /** The calling thread's track, found through the two cached tracks as endSection() does. */
  internal fun currentThreadTrack(): ThreadTrack {
    val thread = Thread.currentThread()
    // Each cache is read once into a local, because other threads may replace it meanwhile. A
    // stale read only costs a map lookup.
    val l1Track = l1ThreadTrack
    val l2Track = l2ThreadTrack
    return when {
      l1Track != null && l1Track.id == thread.id -> l1Track
      l2Track != null && l2Track.id == thread.id -> l2Track
      else ->
        getOrCreateThreadTrack(thread.id, thread.name).also {
          // The previous track moves to L2 so two alternating threads both stay cached. The two
          // writes are not atomic together; a lost update only causes a later lookup.
          l2ThreadTrack = l1ThreadTrack
          l1ThreadTrack = it
        }
    }
  }
}

/** The track of the thread [id]. */
class ThreadTrack internal constructor(
  private val context: TraceContext,
  val id: Long,
  internal val uuid: Long,
) {
  /** Ends the section most recently begun on this track. */
  fun endSection() {
    emit(MutableTrackEvent(type = MutableTrackEvent.Type.TYPE_SLICE_END))
  }

  /** Writes [event] on this track. */
  internal fun emit(event: MutableTrackEvent) {
    event.track_uuid = uuid
    context.emit(MutableTracePacket(track_event = event))
  }
}
