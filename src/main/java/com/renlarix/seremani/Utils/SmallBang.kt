package com.renlarix.seremani.Utils

/**
 * Only the type of ProductItemViewHolder.mSmallBang, which is never assigned or read.
 */
class SmallBang
