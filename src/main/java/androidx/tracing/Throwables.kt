package androidx.tracing

import androidx.tracing.wire.protos.MutableCallstack
import androidx.tracing.wire.protos.MutableDebugAnnotation
import androidx.tracing.wire.protos.MutableTrackEvent

/** Records exceptions thrown out of sections. */
object Throwables {
  /**
   * Records [t] as the instant event [name], with its class, message and stack frames, when
   * [category] is enabled; then throws [t].
   */
  fun recordExceptionAndThrow(tracer: Tracer, category: String, name: String, t: Throwable): Nothing {
    // When the category is disabled nothing is built or written, but the throw below still
    // happens.
    if (tracer.isCategoryEnabled(category)) {
      val event =
        MutableTrackEvent(
          debug_annotations =
            listOf(
              MutableDebugAnnotation(name = "class", string_value = t.javaClass.name),
              MutableDebugAnnotation(name = "message", string_value = t.message),
            ),
          // The stack trace lists the innermost frame first; the callstack wants it last.
          callstack =
            MutableCallstack(
              frames =
                t.stackTrace.reversed().map {
                  // A negative line number means the frame has none, so the field is left unset
                  // rather than written as a negative.
                  MutableCallstack.MutableFrame(
                    function_name = "${it.className}.${it.methodName}",
                    source_file = it.fileName,
                    line_number = it.lineNumber.takeIf { line -> line >= 0 },
                  )
                }
            ),
        )
      tracer.instant(category, name, event)
    }
    // The same object is rethrown, so callers see the original exception and its stack trace.
    throw t
  }
}
