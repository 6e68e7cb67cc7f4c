package com.example.LyricBox

import java.io.Serializable

/** 单组 ttmlAuthorGithub / ttmlAuthorGithubLogin，二者按 TTML 中 meta 出现顺序一一对应。 */
data class TimingTtmlGithubAuthorPair(
  val githubId: String,
  val githubLogin: String,
) : Serializable
