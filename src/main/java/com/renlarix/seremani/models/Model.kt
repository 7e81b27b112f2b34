/*
 * Holds a display name and a drawable id; names wraps name but returns the text "null" when name
 * is null.
 */
package com.renlarix.seremani.models

class Model {
    var image_drawable = 0
    var name: String? = null

    var names: String
        get() = name.toString()
        set(value) {
            name = value
        }

    var image_drawables: Int
        get() = image_drawable
        set(value) {
            image_drawable = value
        }
}
