function put(c,v){var l=document.getElementsByClassName(c);for(var i=0;i<l.length;i++)l[i].textContent=v;}
function setCompany(n){put("company",n);}
function textModify(a){put("app",a);}
function setqq(q){put("qq",q);}
function setVipContent(t){put("vip",t);}
function setNotice(t){put("notice",t);}
