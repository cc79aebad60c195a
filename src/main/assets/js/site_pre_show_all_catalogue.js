// Runs before a catalogue page is read: opens a folded catalogue by clicking each control that
// offers all chapters and does not lead to another page.
(function () {
  var words = /(展开|查看|显示)(全部|所有|更多)?(章节|目录)/;
  var nodes = document.querySelectorAll('a, button, span');
  for (var i = 0; i < nodes.length; i++) {
    var n = nodes[i];
    if (words.test(n.textContent) && !(n.href && n.href.indexOf('javascript') !== 0)) n.click();
  }
  return true;
})();
