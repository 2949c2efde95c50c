/*
 * Supplies a fixed list of three guides, one each for model families A, D and L, built once from
 * string resources when the object is constructed. Each guide has a localized title and ordered
 * steps, and each step pairs localized text with an image name. getAll hands out that same list
 * through a flow that emits it once.
 */
package com.talnora.mymirka.services

import android.content.Context

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Guide
import com.talnora.mymirka.models.Step

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Keeps no reference to the context after construction; the context is used only while the guides
 * list is built.
 */
class GuideManagerImp(context: Context) : GuideManager {
    /**
     * Text is resolved here, at construction, so it follows the locale in effect at that moment,
     * and a later locale change needs a new instance. Steps appear in the order listed; family L
     * has five steps, while A and D have four.
     */
    private val guides = listOf(
        Guide(
            title = context.getString(R.string.guide_tool_family_a_title),
            modelFamily = "A",
            steps = listOf(
                Step(
                    title = context.getString(R.string.guide_tool_family_a_step_1_body),
                    image = "guide_tool_family_a_step_1"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_a_step_2_body),
                    image = "guide_tool_family_a_step_2"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_a_step_3_body),
                    image = "guide_tool_family_a_step_3"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_a_step_4_body),
                    image = "guide_tool_family_a_step_4"
                )
            )
        ),
        Guide(
            title = context.getString(R.string.guide_tool_family_d_title),
            modelFamily = "D",
            steps = listOf(
                Step(
                    title = context.getString(R.string.guide_tool_family_d_step_1_body),
                    image = "guide_tool_family_d_step_1"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_d_step_2_body),
                    image = "guide_tool_family_d_step_2"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_d_step_3_body),
                    image = "guide_tool_family_d_step_3"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_d_step_4_body),
                    image = "guide_tool_family_d_step_4"
                )
            )
        ),
        Guide(
            title = context.getString(R.string.guide_tool_family_l_title),
            modelFamily = "L",
            steps = listOf(
                Step(
                    title = context.getString(R.string.guide_tool_family_l_step_1_body),
                    image = "guide_tool_family_l_step_1"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_l_step_2_body),
                    image = "guide_tool_family_l_step_2"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_l_step_3_body),
                    image = "guide_tool_family_l_step_3"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_l_step_4_body),
                    image = "guide_tool_family_l_step_4"
                ),
                Step(
                    title = context.getString(R.string.guide_tool_family_l_step_5_body),
                    image = "guide_tool_family_l_step_5"
                )
            )
        )
    )

    override fun getAll(): Flow<List<Guide>> {
        // Each collector receives one emission of the same list instance, then completion, and
        // never any later updates.
        return flow { emit(guides) }
    }
}
