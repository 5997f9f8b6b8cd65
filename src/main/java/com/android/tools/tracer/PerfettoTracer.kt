/*
 * Wraps the installed tracer in helpers that run a block, a suspending block, or a manual
 * begin/end pair inside a named, categorized section. Each helper first asks Tracing for the
 * current tracer or driver, and if there is none it only runs the block or returns. Enabled
 * sections send their metadata to the trace sink before the block runs. Failures are recorded
 * under the span name plus ".exception" and rethrown, and the section is closed in finally.
 * endSection works on the calling thread's track, which it finds by thread id.
 */
package com.android.tools.tracer

import androidx.tracing.EmptyCloseable
import androidx.tracing.EventMetadataCloseable
import androidx.tracing.PropagationToken
import androidx.tracing.Throwables
import androidx.tracing.emptyEventMetadataCloseable

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext

/** Convenience method to check if the tracing is enabled. */
fun isTracingEnabled(): Boolean {
  return Tracing.getTracer() != null
}

/**
 * Mirror of androidx.tracing.trace.
 *
 * @see Tracer.isCategoryEnabled
 * @see androidx.tracing.beginSection
 */
fun <T> trace(
  category: String? = null,
  name: String? = null,
  isRoot: Boolean = false,
  block: () -> T,
): T {
  val tracer = Tracing.getTracer() ?: return block()

  // Without a name, the block's toString() becomes the span name, and a null category falls back
  // to "default".
  val spanName = name ?: block.toString()
  val spanCategory = category ?: "default"

  // A disabled category gets EmptyCloseable, so the finally below can close without checking.
  val closeable: AutoCloseable =
    if (!tracer.isCategoryEnabled(spanCategory)) {
      EmptyCloseable
    } else {
      val result = tracer.beginSectionWithMetadata(spanCategory, spanName, token = null, isRoot = isRoot)
      result.metadata.dispatchToTraceSink()
      result.closeable
    }

  try {
    return block()
  } catch (t: Throwable) {
    // The catch returns no value, so this call cannot return normally. The failure is logged under
    // the same category before being rethrown.
    Throwables.recordExceptionAndThrow(
      tracer,
      spanCategory,
      "${spanName}.exception",
      t,
    )
  } finally {
    closeable.close()
  }
}

/**
 * Mirror of androidx.tracing.coroutineTrace.
 *
 * @see Tracer.isCategoryEnabled
 * @see androidx.tracing.beginSection
 */
suspend fun <T> traceCoroutine(
  category: String? = null,
  name: String? = null,
  isRoot: Boolean = false,
  block: suspend () -> T,
): T {
  val tracer = Tracing.getTracer() ?: return block()

  val spanName = name ?: block.toString()
  val spanCategory = category ?: "default"

  // Starts as the empty metadata, so the token lookup and the close below also work for a disabled
  // category.
  var metadata: EventMetadataCloseable = emptyEventMetadataCloseable

  if (tracer.isCategoryEnabled(spanCategory)) {
    val result = tracer.beginCoroutineSectionWithMetadata(spanCategory, spanName, token = null, isRoot = isRoot)
    result.metadata.dispatchToTraceSink()
    metadata = result
  }

  try {
    // When the section carries a propagation token, its context element is added to the coroutine
    // context that block runs in. Otherwise block runs in the caller's context.
    val contextElement = metadata.propagationToken.contextElementOrNull()
    return if (contextElement != null) {
      withContext(currentCoroutineContext() + contextElement) { block() }
    } else {
      block()
    }
  } catch (t: Throwable) {
    Throwables.recordExceptionAndThrow(
      tracer,
      spanCategory,
      "${spanName}.exception",
      t,
    )
  } finally {
    metadata.closeable.close()
  }
}

/**
 * Mirror of androidx.tracing.beginSection.
 *
 * Begin synchronous tracing section identified by name and category.
 */
@JvmOverloads
fun beginSectionWithMetadata(category: String, name: String, token: PropagationToken? = null) {
  val tracer = Tracing.getTracer() ?: return
  // isRoot is always false here, unlike in trace.
  val result = tracer.beginSectionWithMetadata(category, name, token = token, isRoot = false)
  result.metadata.dispatchToTraceSink()
}

/**
 * Mirror of androidx.tracing.endSection.
 *
 * End synchronous tracing section previously started by a corresponding call to beginSectionWithMetadata.
 */
fun endSection() {
  val driver = Tracing.getDriver() ?: return
  val processTrack = driver.context.process
  val thread = Thread.currentThread()
  val threadId = thread.id
  val l1Track = processTrack.l1ThreadTrack
  val l2Track = processTrack.l2ThreadTrack
  // Two cached tracks skip the lookup for threads that alternate. For threads A, then B, then A:
  // the cache holds l1=B and l2=A, so ending on A hits l2. Hits do not reorder the cache.
  val track =
    when {
      l1Track != null && l1Track.id == threadId -> l1Track
      l2Track != null && l2Track.id == threadId -> l2Track
      else -> {
        val newTrack = processTrack.getOrCreateThreadTrack(threadId, thread.name)
        // Remember the two most recently used thread tracks.
        processTrack.l2ThreadTrack = processTrack.l1ThreadTrack
        processTrack.l1ThreadTrack = newTrack
        newTrack
      }
    }
  track.endSection()
}
