package com.talnora.mymirka.ui.views

// @formatter:off
val `onClick-1`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-2`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-3`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-4`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-5`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-6`: () -> Unit =
    {
    }
// @formatter:on
