package com.zenvotro.whiteboardsharedlet;

import org.junit.jupiter.api.BeforeEach;

/**
 * A fresh session for each test: alice, with her advanced tools shown, and bob.
 */
abstract class TwoUsers {
	Board board;
	Board.Client alice;
	Board.Client bob;

	@BeforeEach
	void setUp() throws Exception {
		board = new Board();
		alice = board.join("alice");
		bob = board.join("bob");
		// Only alice's advanced tools are shown, so tests needing them drive alice.
		alice.m_control.switchOnAdvancedPanel();
	}
}
