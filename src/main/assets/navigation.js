// Page script of the EPUB viewer (EpubViewerActivity). The book is one page in which every
// chapter starts at an anchor. Before this file is added the viewer sets the globals json
// (chapters: name, filename "#anchor", location), current_page (1-based) and bookmarks
// (id, position, length). The reading position goes back through the JsInterface registered
// as javascript_jsinterface.
var bridge = window.javascript_jsinterface;
var timeout;
var blocks = [];

function pageHeight() {
    return Math.max(document.body.scrollHeight, document.documentElement.scrollHeight);
}

function scrollRange() {
    return Math.max(pageHeight() - window.innerHeight, 1);
}

function scrollTop() {
    return window.pageYOffset || document.documentElement.scrollTop || 0;
}

// Top of each chapter's anchor, and the text blocks offered as bookmark names.
function setValues() {
    for (var i = 0; i < json.length; i++) {
        var anchor = document.getElementById(json[i].filename.replace(/^#/, ''));
        json[i].location = anchor ? anchor.getBoundingClientRect().top + scrollTop() : 0;
    }
    blocks = document.querySelectorAll('p,h1,h2,h3,h4,h5,h6,li,blockquote');
    clearInterval(timeout);
    timeout = setInterval('navigate()', 100);
    bridge.hideLoader();
}

// First text block on screen, cut to 70 characters.
function firstVisibleText() {
    for (var i = 0; i < blocks.length; i++) {
        if (blocks[i].getBoundingClientRect().bottom > 0) {
            var text = blocks[i].textContent.replace(/\s+/g, ' ').trim();
            if (text.length > 0) {
                return text.substring(0, 70);
            }
        }
    }
    return document.title;
}

// Reports the chapter on screen, the scroll percent of the book and of the chapter, the text at
// the top and how much of the book half a screen covers (the range a bookmark matches in).
function navigate() {
    var top = scrollTop();
    var range = scrollRange();
    var page = 1;
    for (var i = 0; i < json.length; i++) {
        if (json[i].location <= top + 1) {
            page = i + 1;
        }
    }
    current_page = page;
    var start = json.length ? json[page - 1].location : 0;
    var end = page < json.length ? json[page].location : pageHeight();
    var chapterRange = Math.max(end - start - window.innerHeight, 1);
    var chapterPercent = Math.round(Math.min(Math.max((top - start) / chapterRange, 0), 1) * 100);

    bridge.set_current_page(page);
    bridge.set_scroll_percent(Math.min(top / range * 100, 100));
    bridge.setchapterscroll(chapterPercent);
    bridge.set_bookmarktitle(firstVisibleText());
    bridge.setbookmarkLength(window.innerHeight / range * 50);
}

function setCurrentPage(page) {
    current_page = page;
    if (json[page - 1]) {
        window.location.href = json[page - 1].filename;
    }
}

function jumptopercent(percent) {
    window.scrollTo(0, percent / 100 * scrollRange());
}

function bookmarkchanged(list) {
    bookmarks = list;
}

// size is a percent such as '125%'. The page is hidden while it lays out again and setValues
// shows it; setValues is run from here as well, not only by the viewer's
// $(document).ready(setValues), which needs jquery.js.
function zoomchange(size) {
    bridge.showLoader();
    document.body.style.fontSize = size;
    setTimeout(setValues, 300);
}

// 0 normal, 1 night, 2 sepia.
function changemode(mode) {
    var colors = [['#FFFFFF', '#000000'], ['#000000', '#DDDDDD'], ['#F4ECD8', '#5B4636']][mode] || ['#FFFFFF', '#000000'];
    document.body.style.backgroundColor = colors[0];
    document.body.style.color = colors[1];
    var styled = document.querySelectorAll('p,h1,h2,h3,h4,h5,h6,li,span,div,a,blockquote');
    for (var i = 0; i < styled.length; i++) {
        styled[i].style.color = colors[1];
    }
}

setValues();
