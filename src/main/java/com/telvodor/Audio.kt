package com.telvodor

/**
 * One entry of MainActivity's list: the id that Main2Activity plays, and the title shown.
 */
class Audio(var id: Int?, var name: String?)
