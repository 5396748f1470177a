<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Dashboard and Console Help</title>
  <maps>
    <homeID>rvnmainwin.enabledis</homeID>
    <mapref location="DcvHelp.jhm"/>
  </maps>
</helpset>
