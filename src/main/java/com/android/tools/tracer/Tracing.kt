package com.android.tools.tracer

import androidx.tracing.TraceDriver
import androidx.tracing.Tracer

/** Holds the installed driver; tracing is on while one is installed. */
object Tracing {
  /**
   * Volatile so a driver set on one thread is seen by tracing calls on every other thread without
   * a lock.
   */
  @Volatile private var installedDriver: TraceDriver? = null

  /** The installed driver, or null. */
  @JvmStatic fun getDriver(): TraceDriver? = installedDriver

  /** The installed driver's tracer, or null. */
  @JvmStatic fun getTracer(): Tracer? = installedDriver?.tracer

  /** Installs [driver], or removes tracing when it is null. */
  @JvmStatic
  fun setDriver(driver: TraceDriver?) {
    installedDriver = driver
  }
}
