// Upload page: lists /files, uploads one file per POST /files (progress from /progress/<name>),
// deletes through /delete_file and downloads from /files/<name>.
(function () {
  var $ = function (id) { return document.getElementById(id); };

  function request(method, url, body, done) {
    var xhr = new XMLHttpRequest();
    xhr.open(method, url);
    xhr.onload = function () { done(xhr.responseText); };
    xhr.send(body);
    return xhr;
  }

  function listFiles() {
    request('GET', '/files', null, function (text) {
      var files = JSON.parse(text), table = $('files');
      table.innerHTML = '';
      files.forEach(function (f) {
        var row = table.insertRow(), link = document.createElement('a'), del = document.createElement('button');
        link.href = '/files/' + encodeURIComponent(f.name);
        link.textContent = f.name;
        row.insertCell().appendChild(link);
        row.insertCell().textContent = f.size;
        del.textContent = '删除';
        del.onclick = function () {
          request('GET', '/delete_file?file_name=' + encodeURIComponent(f.name), null, listFiles);
        };
        row.insertCell().appendChild(del);
      });
    });
  }

  function upload(files, i) {
    if (i >= files.length) {
      $('status').textContent = '上传完成';
      listFiles();
      return;
    }
    var file = files[i], form = new FormData();
    form.append('file', file);
    $('status').textContent = '正在上传：' + file.name;
    var timer = setInterval(function () {
      request('GET', '/progress/' + encodeURIComponent(file.name), null, function (text) {
        $('progress').style.width = Math.round(JSON.parse(text).size * 100) + '%';
      });
    }, 500);
    request('POST', '/files', form, function (text) {
      clearInterval(timer);
      $('progress').style.width = '100%';
      if (text !== 'upload success') {
        alert(file.name + '：上传失败');
      }
      upload(files, i + 1);
    });
  }

  $('upload').onclick = function () {
    var files = $('file').files;
    if (files.length) {
      upload(files, 0);
    }
  };
  listFiles();
})();
