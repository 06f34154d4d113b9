(function () {
  var profile = {};
  for (var i = 0; i < localStorage.length; i++) {
    var key = localStorage.key(i);
    profile[key] = localStorage.getItem(key);
  }
  return profile;
})();
