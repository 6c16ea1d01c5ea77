// The page side of the app's epTableListener: rows of the event's tables by id
function EPTableInterface() {
}

EPTableInterface.prototype.Init = function (listener) {
    this.listener = listener;
};

// The row of the table with that id as an object, or null when there is none
EPTableInterface.prototype.GetRow = function (table, id) {
    var json = this.listener ? this.listener.GetRow(table, id) : "";
    return json ? JSON.parse(json) : null;
};
