// English draughts. Squares 0-63 row by row; 'b' dark man, 'w' light man, 'B' and 'W' kings.
// Dark starts at the bottom and moves first.
var Checkers = (function () {
  function side(piece) { return piece.toLowerCase(); }
  function other(turn) { return turn == 'b' ? 'w' : 'b'; }

  function newGame() {
    var board = [];
    for (var i = 0; i < 64; i++) {
      var row = i >> 3, dark = (row + (i & 7)) % 2 == 1;
      board.push(!dark ? '' : row < 3 ? 'w' : row > 4 ? 'b' : '');
    }
    return { board: board, turn: 'b', chain: -1, winner: '' };
  }

  // The steps (or jumps) of the piece on square i: [{from, to, cap}], cap -1 for a step.
  function movesOf(game, i, jumps) {
    var piece = game.board[i], found = [], n = jumps ? 2 : 1;
    [-1, 1].forEach(function (dr) {
      if (piece == 'b' && dr > 0 || piece == 'w' && dr < 0) return;
      [-1, 1].forEach(function (dc) {
        var row = (i >> 3) + dr * n, col = (i & 7) + dc * n, to = row * 8 + col;
        if (row < 0 || row > 7 || col < 0 || col > 7 || game.board[to]) return;
        var cap = jumps ? i + dr * 8 + dc : -1;
        if (jumps && side(game.board[cap]) != other(game.turn)) return;
        found.push({ from: i, to: to, cap: cap });
      });
    });
    return found;
  }

  // The side to move's legal moves: captures if any, only by the piece that goes on capturing.
  function moves(game) {
    var captures = [], steps = [];
    for (var i = 0; !game.winner && i < 64; i++) {
      if (side(game.board[i]) != game.turn || game.chain >= 0 && i != game.chain) continue;
      captures = captures.concat(movesOf(game, i, true));
      steps = steps.concat(movesOf(game, i, false));
    }
    return captures.length || game.chain >= 0 ? captures : steps;
  }

  // Makes the move if legal; says whether it did.
  function play(game, from, to) {
    var move = moves(game).filter(function (m) { return m.from == from && m.to == to; })[0];
    if (!move) return false;
    var board = game.board, piece = board[from], row = to >> 3;
    var crowned = piece == 'b' && row == 0 || piece == 'w' && row == 7;
    board[from] = '';
    board[to] = crowned ? piece.toUpperCase() : piece;
    if (move.cap >= 0) board[move.cap] = '';
    game.chain = move.cap >= 0 && !crowned && movesOf(game, to, true).length ? to : -1;
    if (game.chain < 0) {
      game.turn = other(game.turn);
      if (!moves(game).length) game.winner = other(game.turn);
    }
    return true;
  }

  return { newGame: newGame, moves: moves, play: play, side: side };
})();
if (typeof module != 'undefined') module.exports = Checkers;
