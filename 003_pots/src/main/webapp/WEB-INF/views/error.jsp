<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p>The page cannot be shown: you are not signed in, or something went wrong.</p>
</body>
</html>
