/**
 * What one point of the board holds.
 */
enum cross {
	/**
	 * The non-empty values share their names with player.
	 */
	empty, white, black
}
