// Reads the book entries of a page for the app. The app's script before this one names the entry
// selector (jswebview_searchSelector) and, for each field, an expression over one entry:
// jswebview_href/txt/img of a selector, or its own script. The "302" set reads a single book page.
var jswebview_el = document;
function jswebview_node(sel) { return sel && sel !== 'null' && sel !== 'undefined' ? jswebview_el.querySelector(sel) : null; }
function jswebview_href(sel) { var n = jswebview_node(sel); return n ? n.href : null; }
function jswebview_txt(sel) { var n = jswebview_node(sel); return n ? n.textContent.trim() : null; }
function jswebview_img(sel) { var n = jswebview_node(sel); return n ? n.src : null; }
function jswebview_read(suffix) {
  function field(name) {
    var expr = window['jswebview_' + name + suffix];
    try { return expr ? eval(expr) : null; } catch (e) { return null; }
  }
  return { infoUrl: field('infoUrl'), name: field('name'), author: field('author'), img: field('cover'),
           lastChapter: field('lastChapter'), tag: field('tag'), desc: field('desc') };
}
(function () {
  var list = [];
  var nodes = document.querySelectorAll(jswebview_searchSelector);
  for (var i = 0; i < nodes.length; i++) { jswebview_el = nodes[i]; list.push(jswebview_read('')); }
  if (list.length === 0 && typeof jswebview_infoUrl302 !== 'undefined') { jswebview_el = document; list.push(jswebview_read('302')); }
  return JSON.stringify(list);
})();
