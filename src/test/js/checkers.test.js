const test = require('node:test');
const assert = require('node:assert');
const Checkers = require('../../main/assets/checkers2/game/checkers.js');

// A game with only the given pieces, as {square: piece}, dark to move.
function setUp(pieces) {
  const game = Checkers.newGame();
  game.board = game.board.map((_, i) => pieces[i] || '');
  return game;
}

test('opening: dark moves first, one step forward, then light', () => {
  const game = Checkers.newGame();
  assert.strictEqual(game.board.filter((p) => p == 'b').length, 12);
  assert.strictEqual(Checkers.moves(game).length, 7);
  assert.ok(!Checkers.play(game, 42, 26));
  assert.ok(Checkers.play(game, 42, 35));
  assert.strictEqual(game.turn, 'w');
  assert.ok(!Checkers.play(game, 46, 37));
  assert.ok(Checkers.play(game, 21, 28));
});

test('capturing is compulsory and goes on while it can', () => {
  const game = setUp({ 42: 'b', 46: 'b', 35: 'w', 21: 'w', 1: 'w' });
  assert.ok(!Checkers.play(game, 46, 37));
  assert.ok(Checkers.play(game, 42, 28));
  assert.strictEqual(game.board[35], '');
  assert.deepStrictEqual(Checkers.moves(game), [{ from: 28, to: 14, cap: 21 }]);
  assert.ok(Checkers.play(game, 28, 14));
  assert.strictEqual(game.board[21], '');
  assert.strictEqual(game.turn, 'w');
});

test('a man reaching the far row is crowned, its move ends, and the king moves back', () => {
  const game = setUp({ 21: 'b', 12: 'w', 10: 'w' });
  assert.ok(Checkers.play(game, 21, 3));
  assert.strictEqual(game.board[3], 'B');
  assert.strictEqual(game.turn, 'w');
  assert.ok(Checkers.play(game, 10, 17));
  assert.ok(Checkers.play(game, 3, 12));
});

test('a side left without pieces or without moves loses', () => {
  const captured = setUp({ 42: 'b', 35: 'w' });
  assert.ok(Checkers.play(captured, 42, 28));
  assert.strictEqual(captured.winner, 'b');
  const blocked = setUp({ 42: 'b', 62: 'w' });
  assert.ok(Checkers.play(blocked, 42, 35));
  assert.strictEqual(blocked.winner, 'b');
  assert.deepStrictEqual(Checkers.moves(blocked), []);
});
