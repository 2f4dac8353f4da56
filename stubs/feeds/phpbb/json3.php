{"data":[
{"id":301,"senderTag":"たべる","address":"京都市北区紫野","tel":"075-000-0301","name":"紫野茶屋","longitude":"135.725975","latitude":"35.015994","url":"https://www.mapservice.example/place/301/"},
{"id":302,"senderTag":"トイレ","address":"京都市上京区京都御苑","tel":"075-000-0302","name":"御苑トイレ","longitude":"135.762151","latitude":"35.025414","url":"https://www.mapservice.example/place/302/"}
]}
