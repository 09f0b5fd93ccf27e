<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>${currentpage}</title></head>
<body>
<h1>${currentpage}</h1>
<p>Signed in as ${webid.user}</p>
</body>
</html>
