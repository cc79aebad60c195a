package app.util

/**
 * Returns true when target contains any element as a substring; an empty list gives false, and an
 * empty-string element always matches.
 */
fun List<String>.containsAny(target:String):Boolean{
    return this.filter {
        target.contains(it)
    }.isNotEmpty()
}
