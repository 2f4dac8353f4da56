{"data":[
{"id":101,"senderTag":"トイレ","address":"京都市北区金閣寺町1","tel":"075-000-0001","name":"金閣寺前トイレ","longitude":"135.729243","latitude":"35.039370","url":"https://www.mapservice.example/place/101/"},
{"id":102,"senderTag":"買い物","address":"京都市中京区錦小路通","tel":"075-000-0002","name":"錦市場","longitude":"135.764910","latitude":"35.005032","url":"https://www.mapservice.example/place/102/"},
{"id":103,"senderTag":"礼拝場所","address":"京都市左京区田中","tel":"075-000-0003","name":"京都モスク","longitude":"135.776160","latitude":"35.028650","url":"https://www.mapservice.example/place/103/"},
{"id":104,"senderTag":"ムスリム食事","address":"京都市下京区東塩小路町","tel":"075-000-0004","name":"ハラール食堂","longitude":"135.758809","latitude":"34.985771","url":"https://www.mapservice.example/place/104/"},
{"id":105,"senderTag":"観光","address":"京都市右京区嵯峨","tel":"075-000-0005","name":"嵐山","longitude":"135.677433","latitude":"35.009418","url":"https://www.mapservice.example/place/105/"}
]}
