package androidx.tracing

import androidx.tracing.wire.protos.MutableTrackEvent
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement

/** Begins the sections of one driver, on the calling thread's track. */
class Tracer internal constructor(
  private val context: TraceContext,
  private val enabledCategories: Set<String>?,
) {
  /**
   * Fresh flow ids start at 1 because 0 belongs to PropagationToken.EMPTY.
   */
  private val nextFlowId = AtomicLong(1)

  /** Whether sections of [category] are recorded. */
  fun isCategoryEnabled(category: String): Boolean =
    enabledCategories == null || category in enabledCategories

  /**
   * Begins section [name] on the calling thread's track. Its parent is [token]; without one, and
   * unless [isRoot], the coroutine section that the calling code runs inside. The category is not
   * checked here.
   */
  fun beginSectionWithMetadata(
    category: String,
    name: String,
    token: PropagationToken?,
    isRoot: Boolean,
  ): EventMetadataCloseable {
    val track = context.process.currentThreadTrack()
    // An explicit token wins even when isRoot is set; isRoot only drops the thread-local token.
    val parent = token ?: currentToken.get()?.takeUnless { isRoot }
    // A child reuses its parent's flow id, so every section under one root carries the same id.
    // Only a section with no parent draws a new one.
    val flowId = parent?.flowId ?: nextFlowId.getAndIncrement()
    val event =
      MutableTrackEvent(
        type = MutableTrackEvent.Type.TYPE_SLICE_BEGIN,
        categories = listOf(category),
        name = name,
        flow_ids = listOf(flowId),
      )
    // Nothing is written yet. The begin event goes out on dispatchToTraceSink and the end event on
    // close. Both go to the track captured above, even if called from another thread.
    return EventMetadataCloseable(
      EventMetadata { track.emit(event) },
      AutoCloseable { track.endSection() },
      PropagationToken(flowId),
    )
  }

  /**
   * Begins a coroutine section, as [beginSectionWithMetadata] does. The coroutine context's
   * element puts the token of the section that the coroutine runs inside on whichever thread runs
   * it, so the parent is found the same way.
   */
  fun beginCoroutineSectionWithMetadata(
    category: String,
    name: String,
    token: PropagationToken?,
    isRoot: Boolean,
  ): EventMetadataCloseable = beginSectionWithMetadata(category, name, token, isRoot)

  /** Writes the instant event [name] on the calling thread's track. */
  internal fun instant(category: String, name: String, event: MutableTrackEvent) {
    // These overwrite whatever type, categories and name the caller had set on the event.
    event.type = MutableTrackEvent.Type.TYPE_INSTANT
    event.categories = listOf(category)
    event.name = name
    // The category is not checked here.
    context.process.currentThreadTrack().emit(event)
  }
}

/** The token of the coroutine section that runs on this thread, set by its context element. */
private val currentToken = ThreadLocal<PropagationToken?>()

/** Carries a section's flow id, which links the sections begun under it to it. */
class PropagationToken internal constructor(internal val flowId: Long) {
  /** The coroutine context element that carries this token; null for the empty token. */
  fun contextElementOrNull(): CoroutineContext.Element? =
    if (this === EMPTY) null else currentToken.asContextElement(this)

  internal companion object {
    // The empty token has flow id 0. contextElementOrNull compares by identity, so another token
    // with id 0 still gets an element.
    val EMPTY = PropagationToken(0)
  }
}

/** The event that begins a section, written when it is dispatched. */
fun interface EventMetadata {
  /** Writes the event to the trace sink. */
  fun dispatchToTraceSink()
}

/** A begun section: its begin event, what ends it, and its token. */
class EventMetadataCloseable(
  val metadata: EventMetadata,
  val closeable: AutoCloseable,
  val propagationToken: PropagationToken,
)

/** A closeable that does nothing. */
object EmptyCloseable : AutoCloseable {
  /**
   * Closing it any number of times, or never, has no effect.
   */
  override fun close() {}
}

/** What a disabled category gets: nothing is written, closed or propagated. */
val emptyEventMetadataCloseable =
  EventMetadataCloseable(EventMetadata {}, EmptyCloseable, PropagationToken.EMPTY)
