// Stand-in for the SwipeBack library's Position: the edge the drag starts from (only LEFT is used).
package com.hannesdorfmann.swipeback;

public enum Position {
	LEFT
}
