package com.android.tools.tracer

import androidx.tracing.TraceDriver
import androidx.tracing.wire.TraceSink
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** The library's example: records one section of each kind into the trace file named by args[0]. */
fun main(args: Array<String>) {
  val file = File(args[0])
  val driver = TraceDriver(TraceSink(file))
  // Until a driver is installed every tracing call below would just run its block.
  Tracing.setDriver(driver)

  trace("example", "synchronous section") { Thread.sleep(1) }
  runBlocking {
    traceCoroutine("example", "coroutine section") {
      withContext(Dispatchers.IO) { trace("example", "section on another thread") { Thread.sleep(1) } }
    }
  }
  beginSectionWithMetadata("example", "manual section")
  endSection()
  try {
    trace("example", "failing section") { error("example failure") }
  } catch (e: IllegalStateException) {
    // Recorded as "failing section.exception".
  }

  // Uninstall before closing, so no later call records into a driver that is being closed.
  Tracing.setDriver(null)
  driver.close()
  println(file.absolutePath)
}
