/**
 * Declares an empty annotation with no elements; it keeps Java's default class-file retention.
 */
public @interface Marker {
}
