/**
 * Colour of a side, kept apart from what a point holds.
 */
enum player {
	white, black
}
