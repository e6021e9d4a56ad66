<?xml version="1.0" encoding="utf-8"?>
<root>
	<verNo>1.1</verNo>
	<apkUrl>http://m.mobiletv.example/download/qdtv.apk</apkUrl>
	<checkStatus>1</checkStatus>
	<title>发现新版本</title>
	<content>1.1版：直播更流畅</content>
	<updatestatus>2</updatestatus>
</root>
