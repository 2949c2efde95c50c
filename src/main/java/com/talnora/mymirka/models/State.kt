/*
 * Connection lifecycle states of a device, including a failed-connection outcome.
 */
package com.talnora.mymirka.models

enum class State { DISCONNECTED, DISCONNECTING, CONNECTING, CONNECTED, FAILED_TO_CONNECT }
