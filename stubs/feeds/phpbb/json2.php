{"data":[
{"id":201,"senderTag":"たべる","address":"京都市東山区祇園町","tel":"075-000-0201","name":"祇園そば","longitude":"135.775943","latitude":"35.003669","url":"https://www.mapservice.example/place/201/"},
{"id":202,"senderTag":"泊まる","address":"京都市下京区烏丸通","tel":"075-000-0202","name":"烏丸ホテル","longitude":"135.759625","latitude":"34.997960","url":"https://www.mapservice.example/place/202/"}
]}
