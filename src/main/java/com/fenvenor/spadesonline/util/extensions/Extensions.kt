package com.fenvenor.spadesonline.util.extensions

import com.fenvenor.spadesonline.util.TournamentTag

/**
 * True when the text is this tag's wire value.
 */
infix fun TournamentTag.equal(tag: String?): Boolean = this.tag == tag
