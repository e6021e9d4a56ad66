<?xml version="1.0" encoding="utf-8"?>
<root>
	<message>今晚八点直播：青岛新闻联播</message>
</root>
