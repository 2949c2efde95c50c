/*
 * Combines six flows by pairing two three-flow combines into triples and unpacking them for
 * transform.
 */
package com.talnora.mymirka.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * As with the library combine, nothing is emitted until all six flows have emitted at least once.
 */
fun <T1, T2, T3, T4, T5, T6, R> combine(
        flow: Flow<T1>,
        flow2: Flow<T2>,
        flow3: Flow<T3>,
        flow4: Flow<T4>,
        flow5: Flow<T5>,
        flow6: Flow<T6>,
        transform: suspend (T1, T2, T3, T4, T5, T6) -> R
) = combine(
        combine(flow, flow2, flow3) { arg1, arg2, arg3 -> Triple(arg1, arg2, arg3) },
        combine(flow4, flow5, flow6) { arg1, arg2, arg3 -> Triple(arg1, arg2, arg3) }
) { tr1, tr2 -> transform(tr1.first, tr1.second, tr1.third, tr2.first, tr2.second, tr2.third) }
