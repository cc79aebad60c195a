package com.mivozo.ireader.fragment

/** A shelf folder named dir was created; the shelf adds its tab. */
class DirAddedEvent(val dir: String)
